package com.oblaren.winguo.hybrid3.wgwidget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.os.SystemClock;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oblaren.winguo.hybrid3.Launcher4;
import com.oblaren.winguo.hybrid3.LauncherStartTest;
import com.oblaren.winguo.hybrid3.R;
import com.oblaren.winguo.hybrid3.wgwidget.switcher.component.LockScreenReceiver;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/** The switcher on the home page: its four switches, and the other eight in its editor. */
@RunWith(RobolectricTestRunner.class)
public class SwitcherTest {
    static final String URI = "com.oblaren.winguo.hybrid3.wgwidget.switcher";

    static View item(View grid, int switchId) {
        return grid.findViewById(switchId);
    }

    static String icon(View grid, int switchId) {
        ImageView image = (ImageView) item(grid, switchId).findViewById(R.id.image);
        return grid.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    static void tap(View grid, int switchId) {
        item(grid, switchId).performClick();
        HomeWidgets.idle();
    }

    /** The host's part: once the setting has changed, Android reports it by this broadcast. */
    static void hostReports(Context context, Callable<Boolean> changed, Intent broadcast) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!changed.call()) {
            assertTrue("the setting did not change", System.currentTimeMillis() < deadline);
            HomeWidgets.idle();
            Thread.sleep(10);
        }
        context.sendBroadcast(broadcast);
        HomeWidgets.idle();
    }

    static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void eachSwitchTogglesItsSettingAndItsIconFollows() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        ContentResolver cr = app.getContentResolver();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setState(BluetoothAdapter.STATE_OFF);
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 25);

        // the widget's four: Wi-Fi, mobile data, sound, Bluetooth
        Launcher4 launcher = LauncherStartTest.start();
        View widget = HomeWidgets.addToHome(launcher, URI);
        // on the desktop (not in edit mode) the row keeps 10dp above and below
        View row = widget.findViewById(R.id.switcher_widget_layout);
        assertEquals((int) (10 * row.getResources().getDisplayMetrics().density + 0.5f),
                ((ViewGroup.MarginLayoutParams) row.getLayoutParams()).topMargin);
        assertEquals("ic_wifi_button_oooo_on_focused", icon(widget, 1));
        tap(widget, 1);
        hostReports(app, () -> !wifi.isWifiEnabled(), new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        assertEquals("ic_wifi_button_oooo_off_focused", icon(widget, 1));
        tap(widget, 2);
        hostReports(app, () -> phone.isDataEnabled(), new Intent("android.intent.action.ANY_DATA_STATE"));
        assertEquals("switcher_data_on", icon(widget, 2));
        tap(widget, 3);
        hostReports(app, () -> audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE,
                new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        assertEquals("switcher_vibrate_on", icon(widget, 3));
        tap(widget, 4);
        hostReports(app, () -> bluetooth.isEnabled(), new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        assertEquals("switch_bt_on_normal", icon(widget, 4));

        // "more" opens the editor, which holds every switch, also when a cut-off save left the order file empty
        app.openFileOutput("switcher.bin", Context.MODE_PRIVATE).close();
        widget.findViewById(R.id.switch_widget_more).performClick();
        Activity editor = HomeWidgets.open(shadowOf(launcher).getNextStartedActivity());
        View grid = editor.findViewById(R.id.switcher_drag_container);
        assertEquals(12, ((ViewGroup) grid).getChildCount());

        // GPS: apps may no longer switch it, so the location settings open; the icon follows the host
        tap(grid, 5);
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", started(editor));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Settings.Secure.putString(cr, Settings.Secure.LOCATION_PROVIDERS_ALLOWED, LocationManager.GPS_PROVIDER);
        HomeWidgets.idle();
        assertEquals("switch_gps_on_normal", icon(grid, 5));

        tap(grid, 6);
        assertEquals(150, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals("switch_brightness_up_normal", icon(grid, 6));
        assertTrue(started(editor).endsWith("BrightnessActivity"));

        tap(grid, 7);
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertEquals("ic_sync_button_oooo_background_on_focused", icon(grid, 7));

        // airplane mode: the wireless settings open; the icon follows the host
        tap(grid, 8);
        assertEquals("com.android.settings.Settings$WirelessSettingsActivity", started(editor));
        Settings.Global.putInt(cr, Settings.Global.AIRPLANE_MODE_ON, 1);
        HomeWidgets.idle();
        assertEquals("switch_airplane_on_normal", icon(grid, 8));

        tap(grid, 9);
        assertEquals(1, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION));
        assertEquals("switch_autorotate_on_normal", icon(grid, 9));

        tap(grid, 10);
        assertEquals(1, Settings.System.getInt(cr, Settings.System.HAPTIC_FEEDBACK_ENABLED));
        assertEquals("switch_haptic_feedback_on_normal", icon(grid, 10));

        // screen lock: the device-admin prompt first, then the lock
        tap(grid, 11);
        Activity lock = HomeWidgets.open(shadowOf(editor).getNextStartedActivity());
        Intent prompt = shadowOf(lock).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, prompt.getAction());
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, LockScreenReceiver.class));
        shadowOf(lock).receiveResult(prompt, Activity.RESULT_OK, null);
        assertTrue(((android.app.KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked());
        assertTrue(lock.isFinishing());

        // flashlight: a tap on its screen turns the torch on, the next one off
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", flash);
        tap(grid, 12);
        Activity light = HomeWidgets.open(shadowOf(editor).getNextStartedActivity());
        View screen = light.findViewById(R.id.switcher_flashlight_content);
        screen.performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.switcher_flashlight_on, shadowOf(screen.getBackground()).getCreatedFromResId());
        screen.performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    static void touch(View layer, int action, int[] at) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        layer.dispatchTouchEvent(event);
        event.recycle();
        HomeWidgets.idle();
    }

    /** The centre of the view, in the coordinates of the layer (the editor's root). */
    static int[] centre(View layer, View view) {
        int[] a = new int[2];
        int[] b = new int[2];
        layer.getLocationInWindow(a);
        view.getLocationInWindow(b);
        return new int[] { b[0] - a[0] + view.getWidth() / 2, b[1] - a[1] + view.getHeight() / 2 };
    }

    /** A long press on the item, then a drag to the gap between the two items, and the drop. */
    static void drag(View layer, View item, View left, View right) {
        int[] from = centre(layer, item);
        int[] to = { (centre(layer, left)[0] + centre(layer, right)[0]) / 2, centre(layer, left)[1] };
        touch(layer, MotionEvent.ACTION_DOWN, from);
        item.performLongClick();
        HomeWidgets.idle();
        for (int i = 1; i <= 4; i++) {
            touch(layer, MotionEvent.ACTION_MOVE, new int[] { from[0] + (to[0] - from[0]) * i / 4,
                    from[1] + (to[1] - from[1]) * i / 4 });
        }
        touch(layer, MotionEvent.ACTION_UP, to);
    }

    static int[] ids(ViewGroup group) {
        int[] ids = new int[group.getChildCount()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = group.getChildAt(i).getId();
        }
        return ids;
    }

    @Test
    public void theEditorReordersTheSwitchesAndTheWidgetShowsTheNewOrder() throws Exception {
        Launcher4 launcher = LauncherStartTest.start();
        View widget = HomeWidgets.addToHome(launcher, URI);
        ViewGroup row = (ViewGroup) widget.findViewById(R.id.switchers);
        assertArrayEquals(new int[] { 1, 2, 3, 4 }, ids(row));

        widget.findViewById(R.id.switch_widget_more).performClick();
        Activity editor = HomeWidgets.open(shadowOf(launcher).getNextStartedActivity());
        View layer = editor.getWindow().getDecorView();
        ViewGroup grid = (ViewGroup) editor.findViewById(R.id.switcher_drag_container);
        // Wi-Fi goes between sound and Bluetooth
        drag(layer, grid.getChildAt(0), grid.getChildAt(2), grid.getChildAt(3));
        assertArrayEquals(new int[] { 2, 3, 1, 4, 5, 6, 7, 8, 9, 10, 11, 12 }, ids(grid));
        assertArrayEquals(new int[] { 2, 3, 1, 4 }, ids(row));
    }
}

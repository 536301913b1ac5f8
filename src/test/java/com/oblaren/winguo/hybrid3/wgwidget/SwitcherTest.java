package com.oblaren.winguo.hybrid3.wgwidget;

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
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oblaren.winguo.hybrid3.Launcher4;
import com.oblaren.winguo.hybrid3.R;
import com.oblaren.winguo.hybrid3.wgwidget.switcher.component.FlashLightActivity;
import com.oblaren.winguo.hybrid3.wgwidget.switcher.component.LockScreenActivity;
import com.oblaren.winguo.hybrid3.wgwidget.switcher.component.LockScreenReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/** The switcher on the home page: its four switches, and the other eight in its editor. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncSettingsShadow.class)
public class SwitcherTest {
    static final String URI = "com.oblaren.winguo.hybrid3.wgwidget.switcher";

    static View item(View grid, int switchId) {
        return grid.findViewById(switchId);
    }

    static String icon(View grid, int switchId) {
        ImageView image = (ImageView) item(grid, switchId).findViewById(R.id.image);
        return grid.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /** Taps the switch; the host then reports the change as Android would. */
    static void tap(View grid, int switchId, Intent hostBroadcast) {
        item(grid, switchId).performClick();
        HomeWidgets.idle();
        if (hostBroadcast != null) {
            grid.getContext().sendBroadcast(hostBroadcast);
            HomeWidgets.idle();
        }
    }

    static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void eachSwitchTogglesItsSettingAndItsIconFollows() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        ContentResolver cr = app.getContentResolver();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setState(BluetoothAdapter.STATE_OFF);
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 25);

        // the widget's four: Wi-Fi, mobile data, sound, Bluetooth
        Launcher4 launcher = HomeWidgets.start();
        View widget = HomeWidgets.addToHome(launcher, URI);
        assertEquals("ic_wifi_button_oooo_on_focused", icon(widget, 1));
        tap(widget, 1, new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        assertFalse(wifi.isWifiEnabled());
        assertEquals("ic_wifi_button_oooo_off_focused", icon(widget, 1));
        tap(widget, 2, new Intent("android.intent.action.ANY_DATA_STATE"));
        assertTrue(phone.isDataEnabled());
        assertEquals("switcher_data_on", icon(widget, 2));
        tap(widget, 3, new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals("switcher_vibrate_on", icon(widget, 3));
        tap(widget, 4, new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        assertTrue(bluetooth.isEnabled());
        assertEquals("switch_bt_on_normal", icon(widget, 4));

        // "more" opens the editor, which holds every switch
        widget.findViewById(R.id.switch_widget_more).performClick();
        Activity editor = Robolectric.buildActivity(Activity.class, shadowOf(launcher).getNextStartedActivity())
                .setup().get();
        HomeWidgets.idle();
        View grid = editor.findViewById(R.id.switcher_drag_container);
        assertEquals(12, ((ViewGroup) grid).getChildCount());

        // GPS: apps may no longer switch it, so the location settings open; the icon follows the host
        tap(grid, 5, null);
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", started(editor));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Settings.Secure.putString(cr, Settings.Secure.LOCATION_PROVIDERS_ALLOWED, LocationManager.GPS_PROVIDER);
        HomeWidgets.idle();
        assertEquals("switch_gps_on_normal", icon(grid, 5));

        tap(grid, 6, null);
        assertEquals(150, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals("switch_brightness_up_normal", icon(grid, 6));
        assertTrue(started(editor).endsWith("BrightnessActivity"));

        tap(grid, 7, null);
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertEquals("ic_sync_button_oooo_background_on_focused", icon(grid, 7));

        // airplane mode: the wireless settings open; the icon follows the host
        tap(grid, 8, null);
        assertEquals("com.android.settings.Settings$WirelessSettingsActivity", started(editor));
        Settings.Global.putInt(cr, Settings.Global.AIRPLANE_MODE_ON, 1);
        HomeWidgets.idle();
        assertEquals("switch_airplane_on_normal", icon(grid, 8));

        tap(grid, 9, null);
        assertEquals(1, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION));
        assertEquals("switch_autorotate_on_normal", icon(grid, 9));

        tap(grid, 10, null);
        assertEquals(1, Settings.System.getInt(cr, Settings.System.HAPTIC_FEEDBACK_ENABLED));
        assertEquals("switch_haptic_feedback_on_normal", icon(grid, 10));

        // screen lock: the device-admin prompt first, then the lock
        tap(grid, 11, null);
        Intent lockIntent = shadowOf(editor).getNextStartedActivity();
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, lockIntent).setup().get();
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
        tap(grid, 12, null);
        FlashLightActivity light = Robolectric.buildActivity(FlashLightActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        View screen = light.findViewById(R.id.switcher_flashlight_content);
        screen.performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.switcher_flashlight_on, shadowOf(screen.getBackground()).getCreatedFromResId());
        screen.performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }
}

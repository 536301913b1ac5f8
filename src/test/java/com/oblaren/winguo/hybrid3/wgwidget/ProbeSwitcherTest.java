package com.oblaren.winguo.hybrid3.wgwidget;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oblaren.winguo.hybrid3.Launcher4;
import com.oblaren.winguo.hybrid3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = SyncSettingsShadow.class)
public class ProbeSwitcherTest {
    static String name(Launcher4 l, ImageView img) {
        if (img.getDrawable() == null) return "null";
        int id = shadowOf(img.getDrawable()).getCreatedFromResId();
        return id == 0 ? "0" : l.getResources().getResourceEntryName(id);
    }
    static String state(Launcher4 l) {
        android.net.wifi.WifiManager w = (android.net.wifi.WifiManager) l.getSystemService(android.content.Context.WIFI_SERVICE);
        android.telephony.TelephonyManager t = (android.telephony.TelephonyManager) l.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        android.media.AudioManager a = (android.media.AudioManager) l.getSystemService(android.content.Context.AUDIO_SERVICE);
        android.bluetooth.BluetoothAdapter b = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        return "wifi=" + w.getWifiState() + " data=" + t.isDataEnabled() + " sim=" + t.getSimState() + " ringer=" + a.getRingerMode() + " bt=" + (b == null ? "none" : "" + b.getState());
    }
    static String settings(android.content.ContentResolver cr) {
        return "bmode=" + android.provider.Settings.System.getInt(cr, "screen_brightness_mode", -9) + " b=" + android.provider.Settings.System.getInt(cr, "screen_brightness", -9)
            + " rot=" + android.provider.Settings.System.getInt(cr, "accelerometer_rotation", -9) + " hap=" + android.provider.Settings.System.getInt(cr, "haptic_feedback_enabled", -9)
            + " air=" + android.provider.Settings.Global.getInt(cr, "airplane_mode_on", -9) + " gps=" + android.provider.Settings.Secure.isLocationProviderEnabled(cr, "gps")
            + " sync=" + android.content.ContentResolver.getMasterSyncAutomatically();
    }
    @Test
    public void probe() throws Exception {
        Launcher4 launcher = HomeWidgets.start();
        View widget = HomeWidgets.addToHome(launcher, "com.oblaren.winguo.hybrid3.wgwidget.switcher");
        ViewGroup row = (ViewGroup) widget.findViewById(R.id.switchers);
        System.out.println("PROBE row " + row.getChildCount());
        for (int i = 0; i < row.getChildCount(); i++) {
            View item = row.getChildAt(i);
            ImageView img = (ImageView) item.findViewById(R.id.image);
            System.out.println("PROBE item " + item.getId() + " drawable " + img.getDrawable() + " res " + name(launcher, img) + " " + state(launcher));
        }
        for (int i = 0; i < row.getChildCount(); i++) {
            View item = row.getChildAt(i);
            try { item.performClick(); } catch (Throwable t) { System.out.println("PROBE click " + item.getId() + " " + t); t.printStackTrace(System.out); }
            HomeWidgets.idle();
            Thread.sleep(300);
            HomeWidgets.idle();
            ImageView img = (ImageView) item.findViewById(R.id.image);
            System.out.println("PROBE after " + item.getId() + " res " + name(launcher, img) + " " + state(launcher) + " started " + shadowOf(launcher).getNextStartedActivity());
        }
        widget.findViewById(R.id.switch_widget_more).performClick();
        Intent edit = shadowOf(launcher).getNextStartedActivity();
        System.out.println("PROBE more " + edit);
        android.app.Activity ed = org.robolectric.Robolectric.buildActivity(com.oblaren.winguo.hybrid3.wgwidget.switcher.component.EditActivity.class, edit).setup().get();
        HomeWidgets.idle();
        ViewGroup grid = (ViewGroup) ed.findViewById(R.id.switcher_drag_container);
        System.out.println("PROBE grid " + grid.getChildCount() + " " + grid.getWidth() + "x" + grid.getHeight());
        android.content.ContentResolver cr = ed.getContentResolver();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            ImageView img = (ImageView) item.findViewById(R.id.image);
            android.widget.TextView label = (android.widget.TextView) item.findViewById(R.id.label);
            String before = name(launcher, img) + " " + settings(cr);
            try { item.performClick(); } catch (Throwable t) { System.out.println("PROBE click " + item.getId() + " " + t); t.printStackTrace(System.out); }
            HomeWidgets.idle();
            System.out.println("PROBE ed " + item.getId() + " " + label.getText() + " " + item.getLeft() + "," + item.getTop() + " before " + before + " after " + name(launcher, img) + " " + settings(cr) + " started " + shadowOf(ed).getNextStartedActivity() + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }
}

package com.oblaren.winguo.hybrid3;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    @SuppressWarnings("unchecked")
    static Launcher4 start() throws Exception {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(home, 0);
        assertNotNull(info);
        home.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Launcher4 launcher = (Launcher4) Robolectric.buildActivity(cls, home).setup().get();
        long deadline = System.currentTimeMillis() + 30000;
        while (!launcher.isReady && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            System.out.println("THREAD " + e.getKey().getName());
            for (StackTraceElement el : e.getValue()) System.out.println("   " + el);
        }
        System.out.println("CHILDREN " + launcher.workspace.getChildCount());
        android.content.Context c = launcher;
        System.out.println("XMLID " + com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils.getResID(c, "xml", "product_default_screen_home"));
        System.out.println("NOSCREENS " + com.oblaren.winguo.hybrid3.screen.ScreenStore.hasNoScreens(c));
        return launcher;
    }

    @Test
    public void startsFromHomeIntentAndLoadsPages() throws Exception {
        Launcher4 launcher = start();
        assertTrue(launcher.isReady);
    }
}

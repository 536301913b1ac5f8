package com.oblaren.winguo.hybrid3.allapp2D;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oblaren.winguo.hybrid3.DragController;
import com.oblaren.winguo.hybrid3.Launcher4;
import com.oblaren.winguo.hybrid3.appcache.*;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.screen.ScreenEnv;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;
import com.oblaren.winguo.hybrid3.policy.AppMallPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DevAllAppsTest {
    static void install(String pkg, String label, long time) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.firstInstallTime = time;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.name = label;
        ActivityInfo ai = new ActivityInfo();
        ai.packageName = pkg;
        ai.name = pkg + ".Main";
        ai.nonLocalizedLabel = label;
        ai.applicationInfo = pi.applicationInfo;
        ai.exported = true;
        shadowOf(pm).installPackage(pi);
        shadowOf(pm).addOrUpdateActivity(ai);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(new ComponentName(pkg, ai.name), f);
    }

    @Test
    public void dev() throws Exception {
        for (int i = 0; i < 30; i++) install("com.example.app" + i, "App " + (char) ('A' + (i * 7) % 26) + i, 1000 + i);
        Launcher4 launcher = Robolectric.buildActivity(Launcher4.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        java.lang.reflect.Field f = Launcher4.class.getDeclaredField("sideButtonPolicy"); f.setAccessible(true);
        AppPanel panel = (AppPanel) f.get(launcher);
        f = Launcher4.class.getDeclaredField("appManager"); f.setAccessible(true);
        AppLibrary lib = (AppLibrary) f.get(launcher);
        f = Launcher4.class.getDeclaredField("mResMgr"); f.setAccessible(true);
        WGThemeResourceManager res = (WGThemeResourceManager) f.get(launcher);
        f = Launcher4.class.getDeclaredField("mScrEnv"); f.setAccessible(true);
        ScreenEnv env = (ScreenEnv) f.get(launcher);
        f = Launcher4.class.getDeclaredField("mIconHelper"); f.setAccessible(true);
        IconHelper2 ih = (IconHelper2) f.get(launcher);
        f = Launcher4.class.getDeclaredField("dragController"); f.setAccessible(true);
        DragController dc = (DragController) f.get(launcher);
        System.out.println("PANEL " + panel);
        View v = panel.createView(launcher, res, env, ih, dc, lib);
        FrameLayout frame = new FrameLayout(launcher);
        launcher.setContentView(frame);
        frame.addView(v, new FrameLayout.LayoutParams(-1, -1));
        lib.startLoading();
        long deadline = System.currentTimeMillis() + 20000;
        while (!lib.isLoaded() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        System.out.println("LOADED " + lib.isLoaded() + " apps " + lib.appList.apps.size());
        AppsCustomizePagedView4 pv = (AppsCustomizePagedView4) v.findViewById(com.oblaren.winguo.hybrid3.R.id.apps_customize_pane_content);
        System.out.println("PAGES " + pv.getPageCount() + " w " + pv.getWidth() + " h " + pv.getHeight());
        for (int p = 0; p < pv.getPageCount(); p++) {
            PagedViewCellLayout4 page = (PagedViewCellLayout4) pv.getChildAt(p);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < page.getPageChildCount(); i++) sb.append(((AppItemView4) page.getPageView(i)).getText()).append(", ");
            System.out.println("PAGE " + p + " " + page.getCellCountX() + "x" + page.getCellCountY() + ": " + sb);
        }
    }
}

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
    static void dump3d(AppPanel panel) throws Exception {
        java.lang.reflect.Field f = com.oblaren.winguo.hybrid3.allapps.CocosAppsView.class.getDeclaredField("allAppsView"); f.setAccessible(true);
        com.oblaren.winguo.hybrid3.allapps.AllAppsView av = (com.oblaren.winguo.hybrid3.allapps.AllAppsView) f.get(panel);
        System.out.println("3D pages " + av.pageCount + " cur " + av.currentPage + " rows " + av.rowCount + " cols " + av.columnCount + " effect " + av.pageContainer.getEffect());
        for (int p = 0; p < av.pages.size(); p++) {
            StringBuilder sb = new StringBuilder();
            for (org.cocos2d.nodes.CocosNode n : av.pages.get(p).e()) sb.append(((AppEntry) n.getObject()).state.label + "@" + n.A() + "," + n.B() + " ");
            System.out.println("PAGE " + p + " vis " + av.pages.get(p).isVisible() + ": " + sb);
        }
    }

    static String order(AppsCustomizePagedView4 pv) {
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < pv.getPageCount(); p++) {
            PagedViewCellLayout4 page = (PagedViewCellLayout4) pv.getChildAt(p);
            for (int i = 0; i < page.getPageChildCount(); i++) sb.append(((AppItemView4) page.getPageView(i)).getText()).append(",");
        }
        return sb.toString();
    }
    static void play2d(Activity launcher, View v, AppsCustomizePagedView4 pv, AppLibrary lib) throws Exception {
        AppItemView4 item = (AppItemView4) ((PagedViewCellLayout4) pv.getChildAt(0)).getPageView(2);
        item.performClick();
        System.out.println("TAP2D " + item.getText() + " -> " + shadowOf(launcher).getNextStartedActivity());
        v.findViewById(com.oblaren.winguo.hybrid3.R.id.sort_normal_second).performClick(); idle(100);
        System.out.println("BYINSTALL " + order(pv).substring(0, 60));
        android.app.ActivityManager am = (android.app.ActivityManager) launcher.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        java.util.List<android.app.ActivityManager.RecentTaskInfo> tasks = new ArrayList<>();
        for (int k : new int[] {7, 3}) { android.app.ActivityManager.RecentTaskInfo t = new android.app.ActivityManager.RecentTaskInfo(); t.baseIntent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("com.example.app" + k, "com.example.app" + k + ".Main")); tasks.add(t); }
        shadowOf(am).setRecentTasks(tasks);
        v.findViewById(com.oblaren.winguo.hybrid3.R.id.sort_normal_first).performClick(); idle(100);
        System.out.println("BYUSAGE " + order(pv).substring(0, 60));
        v.findViewById(com.oblaren.winguo.hybrid3.R.id.sort_normal_third).performClick(); idle(100);
        System.out.println("BYNAME " + order(pv).substring(0, 60));
        install("com.example.zzz", "AAA New", 5000);
        launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.zzz"))); idle(100);
        System.out.println("ADDED " + order(pv).substring(0, 60));
        launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_CHANGED, android.net.Uri.parse("package:com.example.app0"))); idle(100);
        System.out.println("CHANGED " + order(pv).substring(0, 60));
        shadowOf(launcher.getPackageManager()).removePackage("com.example.zzz");
        launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, android.net.Uri.parse("package:com.example.zzz"))); idle(100);
        System.out.println("REMOVED " + order(pv).substring(0, 60));
        v.findViewById(com.oblaren.winguo.hybrid3.R.id.side_button_primary).performClick(); idle(100);
        System.out.println("PRIMARY " + shadowOf(launcher).getNextStartedActivity());
        v.findViewById(com.oblaren.winguo.hybrid3.R.id.side_button_secondary).performClick(); idle(100);
        System.out.println("SECONDARY " + shadowOf(launcher).getNextStartedActivity());
    }

    static void touch(View view, int action, float x, float y, long down) {
        android.view.MotionEvent e = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }
    static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms)); }
    static void drag(View gl, float x0, float x1, float y) {
        long down = android.os.SystemClock.uptimeMillis();
        touch(gl, 0, x0, y, down);
        for (int i = 1; i <= 10; i++) { idle(16); touch(gl, 2, x0 + (x1 - x0) * i / 10f, y, down); }
        touch(gl, 1, x1, y, down);
    }
    static void play3d(Activity launcher, AppPanel panel, View v) throws Exception {
        java.lang.reflect.Field f = com.oblaren.winguo.hybrid3.allapps.CocosAppsView.class.getDeclaredField("allAppsView"); f.setAccessible(true);
        com.oblaren.winguo.hybrid3.allapps.AllAppsView av = (com.oblaren.winguo.hybrid3.allapps.AllAppsView) f.get(panel);
        View gl = ((ViewGroup) v).getChildAt(0);
        float H = av.screenSize.height;
        org.cocos2d.nodes.CocosNode icon = av.pages.get(0).e().get(3);
        org.cocos2d.types.g b = icon.a_8();
        float x = b.x + b.a.width / 2, y = H - (b.y + b.a.height / 2);
        long down = android.os.SystemClock.uptimeMillis();
        touch(gl, 0, x, y, down); idle(50); touch(gl, 1, x, y, down);
        idle(1000);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("TAP " + ((AppEntry) icon.getObject()).componentName + " -> " + next);
        // effects
        for (String eff : new String[] {"normal", "glass", "cylinder", "cross"}) {
            Intent i = new Intent("com.oblaren.winguo.applist.EFFECT_CHANGED"); i.putExtra("applist_effect_type", eff);
            launcher.sendBroadcast(i); idle(100);
            int before = av.currentPage;
            drag(gl, 280, 40, H / 2);
            idle(2000);
            System.out.println("EFFECT " + eff + " " + av.pageContainer.getEffect() + " page " + before + " -> " + av.currentPage + " rotating " + av.pageContainer.getEffect().isRotating());
        }
        // long press
        icon = av.pages.get(av.currentPage).e().get(2);
        b = icon.a_8(); x = b.x + b.a.width / 2; y = H - (b.y + b.a.height / 2);
        down = android.os.SystemClock.uptimeMillis();
        touch(gl, 0, x, y, down); idle(1000); touch(gl, 1, x, y, down); idle(100);
        System.out.println("LONG anim " + icon.b_4() + " badge " + icon.a_4(10086));
        down = android.os.SystemClock.uptimeMillis();
        touch(gl, 0, x, y, down); idle(50); touch(gl, 1, x, y, down); idle(100);
        next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("UNINSTALL " + next);
    }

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
    public void dev3d() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("Enable3D", "on");
        dev();
    }

    @Test
    public void dev() throws Exception {
        for (int i = 0; i < 50; i++) install("com.example.app" + i, "App " + (char) ('A' + (i * 7) % 26) + i, 1000 + i);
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
        View v = panel.createView(launcher, res, env, ih, null, lib);
        FrameLayout frame = new FrameLayout(launcher);
        launcher.setContentView(frame);
        frame.addView(v, new FrameLayout.LayoutParams(-1, -1));
        lib.startLoading();
        long deadline = System.currentTimeMillis() + 20000;
        while (!lib.isLoaded() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        System.out.println("LOADED " + lib.isLoaded() + " apps " + lib.appList.apps.size());
        if (panel instanceof com.oblaren.winguo.hybrid3.allapps.CocosAppsView) { dump3d(panel); play3d(launcher, panel, v); return; }
        AppsCustomizePagedView4 pv = (AppsCustomizePagedView4) v.findViewById(com.oblaren.winguo.hybrid3.R.id.apps_customize_pane_content);
        play2d(launcher, v, pv, lib);
        System.out.println("PAGES " + pv.getPageCount() + " w " + pv.getWidth() + " h " + pv.getHeight());
        for (int p = 0; p < pv.getPageCount(); p++) {
            PagedViewCellLayout4 page = (PagedViewCellLayout4) pv.getChildAt(p);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < page.getPageChildCount(); i++) sb.append(((AppItemView4) page.getPageView(i)).getText()).append(", ");
            System.out.println("PAGE " + p + " " + page.getCellCountX() + "x" + page.getCellCountY() + ": " + sb);
        }
    }
}

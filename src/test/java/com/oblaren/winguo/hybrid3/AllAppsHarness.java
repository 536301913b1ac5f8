package com.oblaren.winguo.hybrid3;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.oblaren.gfc.ServicesHost;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * What the all-apps tests share: apps registered with the package manager (the host's installed
 * apps), and the app list opened from the home page the way a user does, by dragging the page up.
 */
final class AllAppsHarness {

    private AllAppsHarness() {
    }

    /** One app with one launcher activity, PACKAGE.Main, labelled LABEL, installed at TIME. */
    static void installApp(String packageName, String label, long installTime) {
        final PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        final PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.firstInstallTime = installTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(pm).installPackage(info);
        final ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".Main";
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = info.applicationInfo;
        activity.exported = true;
        shadowOf(pm).addOrUpdateActivity(activity);
        final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(new ComponentName(packageName, activity.name), filter);
    }

    /** The host tells the launcher of an installed, changed or removed package. */
    static void sendPackageBroadcast(Context context, String action, String packageName) {
        context.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
        idle(100);
    }

    /** The manifest's Enable3D meta-data set to "on", as a build with the 3D panel has it. */
    static void enable3D() {
        final Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("Enable3D", "on");
    }

    /** Drags the home page up: the app list below it opens and loads the apps. */
    static void openAppList(Launcher4 launcher) throws Exception {
        final View workspace = launcher.workspace;
        final float x = workspace.getWidth() / 2f;
        final float from = workspace.getHeight() * 0.8f;
        final float to = workspace.getHeight() * 0.1f;
        final long down = SystemClock.uptimeMillis();
        touch(workspace, MotionEvent.ACTION_DOWN, x, from, down);
        for (int i = 1; i <= 10; i++) {
            idle(16);
            touch(workspace, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, down);
        }
        touch(workspace, MotionEvent.ACTION_UP, x, to, down);
        frames(launcher, 1000);
        ServicesHost.waitFor("the app list", launcher.appManager::isLoaded, 30000);
        frames(launcher, 500);
    }

    /**
     * The host's display: a frame every 16 ms, in which the window draws (Robolectric draws none by
     * itself); drawing runs the views' scrolling.
     */
    static void frames(Launcher4 launcher, long millis) {
        final View decor = launcher.getWindow().getDecorView();
        final Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()),
                Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            idle(16);
            decor.draw(canvas);
        }
    }

    static void touch(View view, int action, float x, float y, long downTime) {
        final MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A press of the given length at one point. */
    static void press(View view, float x, float y, long millis) {
        final long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, y, down);
        idle(millis);
        touch(view, MotionEvent.ACTION_UP, x, y, down);
    }

    /** A horizontal drag over 160 ms. */
    static void drag(View view, float fromX, float toX, float y) {
        final long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, fromX, y, down);
        for (int i = 1; i <= 10; i++) {
            idle(16);
            touch(view, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, down);
        }
        touch(view, MotionEvent.ACTION_UP, toX, y, down);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

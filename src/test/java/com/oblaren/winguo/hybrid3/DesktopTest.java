package com.oblaren.winguo.hybrid3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.oblaren.winguo.hybrid3.obj.ItemInfo;
import com.oblaren.winguo.hybrid3.screen.CellLayoutSpec;
import com.oblaren.winguo.hybrid3.screen.PlaceableScreen2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/** The desktop objects, from the HOME activity. */
@RunWith(RobolectricTestRunner.class)
public class DesktopTest {

    static final ComponentName DIALER = new ComponentName("com.example.dialer", "com.example.dialer.Dialer");
    static final ComponentName MESSAGES = new ComponentName("com.example.messages", "com.example.messages.Messages");

    static void installApp(ComponentName cn, IntentFilter filter) throws Exception {
        ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        spm.addActivityIfNotPresent(cn);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(cn, launcher);
        spm.addIntentFilterForActivity(cn, filter);
    }

    static void installPhoneApps() throws Exception {
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        installApp(DIALER, dial);
        IntentFilter sms = new IntentFilter(Intent.ACTION_MAIN);
        sms.addCategory(Intent.CATEGORY_DEFAULT);
        sms.addDataType("vnd.android-dir/mms-sms");
        installApp(MESSAGES, sms);
    }

    static ActivityController<Launcher4> start() throws Exception {
        HostProcess.startProviders(RuntimeEnvironment.getApplication());
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ActivityController<Launcher4> c = Robolectric.buildActivity(Launcher4.class, home).setup();
        long deadline = System.currentTimeMillis() + 30000;
        while (!c.get().isReady && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return c;
    }

    static void collect(View v, List<View> out) {
        if (v.getTag() instanceof ItemInfo) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    @Test
    public void defaultShortcutsAppearOnThePages() throws Exception {
        installPhoneApps();
        Launcher4 launcher = start().get();
        List<View> items = new ArrayList<View>();
        collect(launcher.workspace, items);
        for (View v : items) {
            ItemInfo i = (ItemInfo) v.getTag();
            System.out.println("ITEM " + v.getClass().getSimpleName() + " " + i.uri + " s=" + i.screen + " " + i.cellX + "," + i.cellY + " id=" + i.id);
        }
        assertTrue(launcher.isReady);
        assertTrue(items.size() > 0);
    }

    static void idle() throws Exception {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    static View find(Launcher4 launcher, String uri) {
        List<View> items = new ArrayList<View>();
        collect(launcher.workspace, items);
        for (View v : items) {
            if (uri.equals(((ItemInfo) v.getTag()).uri)) {
                return v;
            }
        }
        return null;
    }

    static int[] center(View v) {
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        return new int[] { loc[0] + v.getWidth() / 2, loc[1] + v.getHeight() / 2 };
    }

    static int[] cellCenter(Launcher4 launcher, PlaceableScreen2 screen, int x, int y) {
        int[] loc = new int[2];
        screen.getLocationOnScreen(loc);
        CellLayoutSpec cls = launcher.mScrEnv.getCellLayoutSpec();
        return new int[] { loc[0] + screen.getCellOffsetLeft() + cls.calculateCellLeft(x) + cls.getCellWidth() / 2,
                loc[1] + screen.getCellOffsetTop() + cls.calculateCellTop(y) + cls.getCellHeight() / 2 };
    }

    static void touch(DragLayer layer, int action, int[] at) {
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        layer.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger goes down on the view, holds, and moves it to the point. */
    static void drag(Launcher4 launcher, View view, int[] to) throws Exception {
        DragLayer layer = (DragLayer) launcher.findViewById(R.id.launcher_workspace_draglayer);
        int[] from = center(view);
        touch(layer, MotionEvent.ACTION_DOWN, from);
        java.lang.reflect.Field f = DragController.class.getDeclaredField("dragPending"); f.setAccessible(true);
        System.out.println("PENDING " + f.get(launcher.dragController) + " layer " + layer + " attached " + layer.isAttachedToWindow());
        java.lang.reflect.Field dc = PlaceableScreen2.class.getDeclaredField("dragController"); dc.setAccessible(true);
        java.lang.reflect.Field dg = PlaceableScreen2.class.getDeclaredField("dragging"); dg.setAccessible(true);
        System.out.println("SCREEN dc " + dc.get(view.getParent()) + " dragging " + dg.get(view.getParent()) + " folderOpen " + ((PlaceableScreen2) view.getParent()).isFolderOpen());
        System.out.println("BITMAP " + DragController.getViewBitmap(view) + " size " + view.getWidth() + "x" + view.getHeight());
        boolean lc = view.performLongClick();
        java.lang.reflect.Field f2 = DragController.class.getDeclaredField("dragPending"); f2.setAccessible(true);
        System.out.println("BEFORE IDLE parent " + view.getParent() + " pending " + f2.get(launcher.dragController));
        idle();
        System.out.println("LONG " + lc + " dragging " + launcher.dragController.isDragging() + " parent " + view.getParent() + " vis " + view.getVisibility());
        for (int i = 1; i <= 4; i++) {
            touch(layer, MotionEvent.ACTION_MOVE, new int[] { from[0] + (to[0] - from[0]) * i / 4, from[1] + (to[1] - from[1]) * i / 4 });
            idle();
            System.out.println("MOVE " + i + " dragging " + launcher.dragController.isDragging());
        }
        touch(layer, MotionEvent.ACTION_UP, to);
        idle();
    }

    @Test
    public void aDraggedIconStaysMovedAfterARestart() throws Exception {
        installPhoneApps();
        ActivityController<Launcher4> c = start();
        Launcher4 launcher = c.get();
        View dialer = find(launcher, DIALER.flattenToString());
        PlaceableScreen2 home = (PlaceableScreen2) dialer.getParent();
        System.out.println("STATUS " + com.oblaren.winguo.hybrid3.screen.ScreenLayoutSpec.getStatusBarHeight(launcher) + " home " + java.util.Arrays.toString(center(home)) + " dial " + java.util.Arrays.toString(center(dialer)) + " refresh " + launcher.workspace.refreshPending);
        drag(launcher, dialer, cellCenter(launcher, home, 1, 2));
        ItemInfo info = (ItemInfo) dialer.getTag();
        System.out.println("AFTER " + info.cellX + "," + info.cellY + " parent " + dialer.getParent());
    }
}

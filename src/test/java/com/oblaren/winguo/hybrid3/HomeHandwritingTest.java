package com.oblaren.winguo.hybrid3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;

import com.oblaren.CommonActivity.HWSetup.HwSetupViewActivity;
import com.oblaren.CommonActivity.HWSetup.view.HwSetupColorPiece;
import com.oblaren.CommonActivity.HWSetup.view.HwSetupColorSelect;
import com.oblaren.gfc.GBHWSettings.HandwritingSettings;
import com.oblaren.gfc.ServicesHost;
import com.oblaren.gfw.candybar.external.GBHWSurfaceView;
import com.oblaren.gfw.candybar.external.SearchService;
import com.oblaren.gfw.candybar.external.TouchEventQueue;
import com.oblaren.wgim.framework.lolila.view.WGIMFrameworkView;
import com.oblaren.winguo.hybrid3.screen.Screen;
import com.oblaren.winguo.hybrid3.screen.ScreenStore;
import com.oblaren.winguo.hybrid3.utils.Preferences;
import com.oblaren.winguo.hybrid3.wgwidget.whiteboard.WhiteBoardHandwriteRegion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.LinkedList;
import java.util.regex.Pattern;

/**
 * Handwriting from the home screen: the writing overlay that Launcher4 lays over its window, and
 * the colour dialog of the edit mode. After the first run (the tutorial has been seen).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeHandwritingTest {

    @Before
    public void tutorialSeen() {
        Preferences.createInstance(RuntimeEnvironment.getApplication()).setFirstInstall(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The intent that the launcher's search panel shows now. */
    private static Intent searchIntent(Launcher4 launcher) throws Exception {
        Method getIntent = launcher.localSearch.getClass().getDeclaredMethod("getIntent");
        getIntent.setAccessible(true);
        return (Intent) getIntent.invoke(launcher.localSearch);
    }

    /** A stroke down and to the right from (x,y), through the launcher's window. */
    private static void write(Launcher4 launcher, int x, int y) {
        long t = SystemClock.uptimeMillis();
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + i * 20, y + i * 10, 0));
        }
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + 160, y + 80, 0));
    }

    /** Records the touches that a GL frame hands on to the native renderer, then lets it have them. */
    private static class Renderer implements SearchService {
        final StringBuilder seen = new StringBuilder();

        @Override
        public boolean dispatchNativeTouch(MotionEvent event) {
            seen.append(event.getAction()).append('@').append((int) event.getX()).append(',').append((int) event.getY()).append(' ');
            return false;
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void writingOnTheHomePageDrawsTheStrokeAndOpensSearchWithTheTrace() throws Exception {
        ActivityController<? extends Activity> controller = LauncherStartTest.launch();
        Launcher4 launcher = (Launcher4) controller.get();

        // The writing overlay lies over the window with its GL surface.
        boolean surfaceShown = false;
        WindowManager wm = (WindowManager) launcher.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            surfaceShown |= view instanceof GBHWSurfaceView;
        }
        assertTrue("the writing overlay is shown", surfaceShown);
        // A recorder ahead of the surfaces that the queue hands each GL frame's touches to.
        Renderer renderer = new Renderer();
        TouchEventQueue queue = TouchEventQueue.getInstance();
        Field listeners = TouchEventQueue.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((LinkedList<Object>) listeners.get(queue)).addFirst(renderer);

        // The whiteboard's writing area on the home page.
        View region = LauncherStartTest.find(launcher.workspace.getCurrentScreen(), WhiteBoardHandwriteRegion.class);
        int[] at = new int[2];
        region.getLocationOnScreen(at);
        int x = at[0] + 10, y = at[1] + 10;

        write(launcher, x, y);
        queue.drainPendingEvents(); // what the GL thread does each frame
        queue.removeListener(renderer);
        String stroke = renderer.seen.toString();
        assertTrue("the stroke is drawn: " + stroke, stroke.startsWith("0@" + x + "," + y + " 2@" + (x + 20) + "," + (y + 10) + " ")
                && stroke.endsWith(" 1@" + (x + 160) + "," + (y + 80) + " "));

        // The pen rests: the trace goes to search.
        idle();
        assertTrue("local search opens", launcher.localSearch.isShown());
        // its keyboard comes once the input engines have loaded, on their own thread
        ServicesHost.waitFor("the search panel's keyboard", () -> {
            WGIMFrameworkView keyboard = LauncherStartTest.find(launcher.findViewById(R.id.launcher_local_search), WGIMFrameworkView.class);
            return keyboard != null && keyboard.isShown();
        }, 10000);
        Intent trace = searchIntent(launcher);
        assertEquals(3, trace.getIntExtra("sourceOfActivity", 0));
        String expected = "[" + x + "," + y + "][" + (x + 20) + "," + (y + 10) + "]";
        assertTrue(trace.getStringExtra("trace"), trace.getStringExtra("trace").matches(
                "\\(\\d+,\\d+\\)" + Pattern.quote(expected) + "(\\[\\d+,\\d+\\])*\\[-1,0\\]\\[-1,-1\\]"));

        // While the launcher is paused the overlay takes nothing.
        launcher.localSearch.hide();
        idle();
        controller.pause();
        write(launcher, x, y);
        idle();
        assertFalse(launcher.localSearch.isShown());
    }

    private static boolean overlayShown(Launcher4 launcher) {
        WindowManager wm = (WindowManager) launcher.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof GBHWSurfaceView) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void writingOverlayComesBackAfterShowsThatWaitedForTheWindow() throws Exception {
        Launcher4 launcher = LauncherStartTest.start();
        View decor = launcher.getWindow().getDecorView();
        // Twice the overlay is asked for while the window is not shown; the second time the
        // window shows again soon after.
        for (int round = 0; round < 2; round++) {
            launcher.statsTracker.stop();
            decor.setVisibility(View.INVISIBLE);
            launcher.statsTracker.show();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(round == 0 ? 2000 : 100));
        }
        decor.setVisibility(View.VISIBLE);
        idle();
        assertTrue("the writing overlay is shown again", overlayShown(launcher));
    }

    @Test
    public void colourChosenForThePageReachesTheLauncher() throws Exception {
        Launcher4 launcher = LauncherStartTest.start();
        // The edit mode's colour button opens the dialog so (LauncherActionHandler.onScrollStart).
        Intent intent = new Intent(launcher, HwSetupViewActivity.class).putExtra("witchview", 2)
                .putExtra("color", 0xffffffff).putExtra("isInput", false);
        HwSetupViewActivity dialog = Robolectric.buildActivity(HwSetupViewActivity.class, intent).setup().get();
        HwSetupColorSelect select = (HwSetupColorSelect) dialog.findViewById(R.id.hwsetup_color_select);
        select.setCurrentTabByTag("square");
        GridView swatches = (GridView) ((ViewGroup) select.getCurrentView()).getChildAt(0);
        for (int i = 0; i < swatches.getAdapter().getCount(); i++) {
            View piece = swatches.getAdapter().getView(i, null, swatches);
            if (((HwSetupColorPiece) piece).getColor() == 0xFF43A047) {
                piece.performClick();
            }
        }
        dialog.findViewById(R.id.hwsetup_color_positive).performClick();
        idle();

        int page = ((Screen) launcher.workspace.getCurrentScreen()).getScreenInfo().id;
        assertEquals(0xFF43A047, ScreenStore.getScreenBackground(launcher, page).color);
        // The launcher's page colour is not a handwriting setting.
        assertEquals(0xFF000000, new HandwritingSettings(launcher).getColor());
    }
}

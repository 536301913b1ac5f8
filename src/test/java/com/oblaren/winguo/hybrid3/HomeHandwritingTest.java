package com.oblaren.winguo.hybrid3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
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
import com.oblaren.CommonActivity.LocalSearch.LocalSearchActivity;
import com.oblaren.gfc.GBHWSettings.HandwritingSettings;
import com.oblaren.gfw.candybar.external.GBHWSurfaceView;
import com.oblaren.winguo.hybrid3.screen.Screen;
import com.oblaren.winguo.hybrid3.screen.ScreenStore;
import com.oblaren.winguo.hybrid3.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.regex.Pattern;

/**
 * Handwriting from the home screen: the writing overlay that Launcher4 lays over its window, and
 * the colour dialog of the edit mode. After the first run (the tutorial has been seen).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeHandwritingTest {

    @Before
    public void tutorialSeen() {
        Preferences.createInstance(RuntimeEnvironment.getApplication()).setFirstInstall(false);
    }

    /** The HOME activity from its Intent, run until its pages are loaded. */
    private static ActivityController<Launcher4> start() throws Exception {
        HostProcess.startProviders(RuntimeEnvironment.getApplication());
        ActivityController<Launcher4> controller = Robolectric.buildActivity(Launcher4.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        long deadline = System.currentTimeMillis() + 30000;
        while (!controller.get().isReady && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        idle();
        return controller;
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
        idle();
    }

    @Test
    public void writingOverTheSearchKeyboardSendsTheTraceToSearch() throws Exception {
        ActivityController<Launcher4> controller = start();
        Launcher4 launcher = controller.get();

        // The overlay's window is up, with its GL surface.
        boolean surfaceShown = false;
        WindowManager wm = (WindowManager) launcher.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            surfaceShown |= view instanceof GBHWSurfaceView;
        }
        assertTrue("the writing overlay is shown", surfaceShown);

        // Writing on the keyboard turned on; the launcher's search panel open with its keyboard, which
        // the overlay then takes as its writing area.
        HandwritingSettings settings = new HandwritingSettings(launcher);
        settings.setEnableOnKeyboard(true);
        settings.commit();
        launcher.forwardToLocalSearch(new Intent(launcher, LocalSearchActivity.class));
        idle();
        Rect keyboard = new Rect(launcher.localSearch.getVisibleRect());

        // While the launcher is paused the overlay takes nothing.
        controller.pause();
        write(launcher, keyboard.left + 10, keyboard.top + 10);
        assertNull(searchIntent(launcher).getStringExtra("trace"));

        controller.resume();
        write(launcher, keyboard.left + 10, keyboard.top + 10);
        Intent trace = searchIntent(launcher);
        assertEquals(3, trace.getIntExtra("sourceOfActivity", 0));
        String expected = "[" + (keyboard.left + 10) + "," + (keyboard.top + 10) + "][" + (keyboard.left + 30) + ","
                + (keyboard.top + 20) + "]";
        assertTrue(trace.getStringExtra("trace"), trace.getStringExtra("trace").matches(
                "\\(\\d+,\\d+\\)" + Pattern.quote(expected) + "(\\[\\d+,\\d+\\])*\\[-1,0\\]\\[-1,-1\\]"));
    }

    @Test
    public void colourChosenForThePageReachesTheLauncher() throws Exception {
        Launcher4 launcher = start().get();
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

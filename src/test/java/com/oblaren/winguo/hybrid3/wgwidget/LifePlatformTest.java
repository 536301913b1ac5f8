package com.oblaren.winguo.hybrid3.wgwidget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblaren.winguo.hybrid3.Launcher4;
import com.oblaren.winguo.hybrid3.LauncherStartTest;
import com.oblaren.winguo.hybrid3.R;
import com.oblaren.winguo.hybrid3.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The life-platform toolbars on the home page: v1 with its five lists, v2 with its tools and editor. */
@RunWith(RobolectricTestRunner.class)
public class LifePlatformTest {
    static final String V1 = "com.oblaren.winguo.hybrid3.wgwidget.lifePlatform";
    static final String V2 = "com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2";
    static final String BROWSER = "com.oblaren.CommonActivity.WebShell.BrowserView";
    static final String PORTAL = "http://count.tracker.example/api.php?op=redirect&url_key=";
    static final String CHANNEL = "&package_name=com.oblaren.winguo.hybrid3&channel_name=default&client=3&cudid=";

    /** The toolbar's row of buttons (the middle band, which holds the row). */
    static ViewGroup buttons(View toolbar) {
        return (ViewGroup) ((ViewGroup) ((ViewGroup) toolbar).getChildAt(1)).getChildAt(0);
    }

    /** What the activity started: a web address for the browser, else the screen or the action. */
    static String started(Activity activity) {
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (forResult != null && forResult.requestCode >= 0) {
            return forResult.intent.getComponent().getClassName() + " for " + forResult.requestCode;
        }
        if (intent.getComponent() == null) {
            return intent.getAction();
        }
        String screen = intent.getComponent().getClassName();
        return BROWSER.equals(screen) ? intent.getStringExtra("TargetUrl") : screen;
    }

    static void assertStarted(String expected, Activity activity) {
        String started = started(activity);
        assertTrue(expected + " != " + started, started.startsWith(expected));
    }

    @Test
    public void eachButtonOfTheToolbarOpensItsListAndEachItemItsAction() throws Exception {
        Launcher4 launcher = LauncherStartTest.start();
        View toolbar = HomeWidgets.addToHome(launcher, V1);
        String[][] expected = {
            { "http://q.portal.example?client=3&cudid=", "http://q.portal.example/maker_sign?from=&client=3&cudid=" },
            { PORTAL + "wo_reward" + CHANNEL, PORTAL + "wo_mall" + CHANNEL },
            { PORTAL + "wo_sign" + CHANNEL },
            { "http://m.portal.example/cooperat/liantong?url=", PORTAL + "wo_sign" + CHANNEL },
            { "com.google.zxing.client.android.CaptureActivity for 109587",
                "com.oblaren.winguo.hybrid3.feedback.feedbackActivity",
                "com.oblaren.CommonActivity.AppShare.ConnectServerDialogActivity" },
        };
        int[] open = { R.drawable.lifeplatform_platform_pressed, R.drawable.lifeplatform_discount_pressed,
            R.drawable.lifeplatform_unicom_pressed, R.drawable.lifeplatform_wealth_pressed,
            R.drawable.lifeplatform_add_pressed };
        for (int b = 0; b < expected.length; b++) {
            ImageView button = (ImageView) buttons(toolbar).getChildAt(b);
            for (int i = 0; i < expected[b].length; i++) {
                button.performClick();
                HomeWidgets.idle();
                PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                assertTrue(list.isShowing());
                assertEquals(open[b], shadowOf(button.getDrawable()).getCreatedFromResId());
                // the list holds its items with a line between each two
                View item = ((ViewGroup) list.getContentView()).getChildAt(2 * i);
                assertTrue(item instanceof TextView);
                item.performClick();
                HomeWidgets.idle();
                assertFalse(list.isShowing());
                assertStarted(expected[b][i], launcher);
            }
        }
    }

    @Test
    public void eachToolRunsItsActionAndTheScanResultOpens() throws Exception {
        Launcher4 launcher = LauncherStartTest.start();
        View toolbar = HomeWidgets.addToHome(launcher, V2);
        String[] desktop = { "http://q.mall.example?client=3&cudid=", "http://q.mall.example/maker_sign?from=&client=3",
            "http://count.portal.example/api.php?op=redirect&url_key=wo_sign" + CHANNEL,
            "com.google.zxing.client.android.CaptureActivity for 109587" };
        for (int i = 0; i < desktop.length; i++) {
            buttons(toolbar).getChildAt(i).performClick();
            assertStarted(desktop[i], launcher);
        }

        // "more" opens the editor with all fourteen; the ten others run from there, each closing it
        buttons(toolbar).getChildAt(4).performClick();
        Intent more = shadowOf(launcher).getNextStartedActivity();
        ViewGroup grid = (ViewGroup) HomeWidgets.open(more).findViewById(R.id.lifeplatform_drag_container);
        assertEquals(14, grid.getChildCount());
        String[] editor = { "http://hao.portal.example", "http://www.mall.example:8080/portal4/news!index.do",
            "com.oblaren.winguo.hybrid3.theme.ThemeManagerActivity",
            "com.oblaren.CommonActivity.LocalSearch.LocalSearchActivity", "http://m.mall.example",
            "com.oblaren.winguo.hybrid3.policy.AppMallInstallActivity", null, Settings.ACTION_SETTINGS,
            "com.oblaren.winguo.hybrid3.feedback.feedbackActivity",
            "com.oblaren.CommonActivity.AppShare.ConnectServerDialogActivity" };
        for (int i = 0; i < editor.length; i++) {
            Activity edit = HomeWidgets.open(more);
            ((ViewGroup) edit.findViewById(R.id.lifeplatform_drag_container)).getChildAt(4 + i).performClick();
            HomeWidgets.idle();
            if (editor[i] != null) {
                assertStarted(editor[i], edit);
            } else {
                // add widget: the home screen goes into edit mode
                assertTrue(LauncherStartTest.find(launcher.getWindow().getDecorView(), Workspace.class).isEditMode());
            }
            assertTrue(edit.isFinishing());
        }

        // the scan from the editor: the stand-in scanner ends with no scan, so nothing opens; a
        // scanned web address opens in the browser
        Activity edit = HomeWidgets.open(more);
        ((ViewGroup) edit.findViewById(R.id.lifeplatform_drag_container)).getChildAt(3).performClick();
        assertFalse("the editor waits for the scan", edit.isFinishing());
        ShadowActivity.IntentForResult scan = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).getNextStartedActivity();
        assertEquals(109587, scan.requestCode);
        Activity scanner = HomeWidgets.open(scan.intent);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        shadowOf(edit).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertNull(shadowOf(edit).getNextStartedActivity());
        shadowOf(edit).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("scan_result", "http://shop.example/item"));
        assertStarted("http://shop.example/item", edit);
    }

    static int[] tags(ViewGroup group) {
        int[] tags = new int[group.getChildCount()];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = (Integer) group.getChildAt(i).getTag();
        }
        return tags;
    }

    @Test
    public void theEditorReordersTheToolsAndTheToolbarShowsTheNewOrder() throws Exception {
        Launcher4 launcher = LauncherStartTest.start();
        View toolbar = HomeWidgets.addToHome(launcher, V2);
        assertArrayEquals(new int[] { 1, 2, 3, 4, -101 }, tags(buttons(toolbar)));

        buttons(toolbar).getChildAt(4).performClick();
        Activity editor = HomeWidgets.open(shadowOf(launcher).getNextStartedActivity());
        ViewGroup grid = (ViewGroup) editor.findViewById(R.id.lifeplatform_drag_container);
        // the grid leaves its window and comes back, then the first tool goes between the third and the fourth
        ViewGroup parent = (ViewGroup) grid.getParent();
        parent.removeView(grid);
        parent.addView(grid);
        HomeWidgets.idle();
        SwitcherTest.drag(editor.getWindow().getDecorView(), grid.getChildAt(0), grid.getChildAt(2), grid.getChildAt(3));
        assertArrayEquals(new int[] { 2, 3, 1, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14 }, tags(grid));
        assertArrayEquals(new int[] { 2, 3, 1, 4, -101 }, tags(buttons(toolbar)));
    }
}

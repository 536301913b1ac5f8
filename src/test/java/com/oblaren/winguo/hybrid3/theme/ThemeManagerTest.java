package com.oblaren.winguo.hybrid3.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.oblaren.winguo.hybrid3.Launcher4;
import com.oblaren.winguo.hybrid3.LauncherStartTest;
import com.oblaren.winguo.hybrid3.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StubServer;
import stubs.server.ThemeServer;

/**
 * The theme manager, started as the settings panel and the life-platform editor start it: by the
 * class name in the manifest's meta-data ThemeManagerActivityClass. Its tabs are the program's own
 * child screens; the theme servers answer from the theme packages under src/test/resources/themes.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {
    private static final File PACKAGES = new File("src/test/resources/themes");
    private static final String SWITCH = "winguo_hybrid3_theme_switch";
    private final List<ActivityController<?>> started = new ArrayList<>();
    private Application app;

    @Before
    public void startServers() throws Exception {
        // The host cannot tell SDK-sandbox activities apart, which LocalActivityManager's launches ask
        // for while that feature is on: it is off here, as on a device without the SDK sandbox.
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(
                (FeatureFlags) ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS"));
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);

        app = RuntimeEnvironment.getApplication();
        // a device with its storage card in, where the themes are kept
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ThemeServer.start(PACKAGES);
    }

    @After
    public void closeScreens() throws InterruptedException {
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).get().isDestroyed()) {
                started.get(i).pause().stop().destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The theme manager outlives the screens: its list request ends here, not in the next test,
        // whose servers it would miss.
        for (int i = 0; i < 1000 && ThemeManager.getInstance().requesting; i++) {
            Thread.sleep(20);
        }
    }

    /** Runs the main looper (and its clock) until the condition holds: the program's threads do the work. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        started.add(c);
        return c.setup().get();
    }

    /** ThemeManagerActivity, by the class name that the meta-data ThemeManagerActivityClass gives. */
    private ThemeManagerActivity openThemeManager() throws Exception {
        ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        return openThemeManager(new Intent().setClassName(app, info.metaData.getString("ThemeManagerActivityClass")));
    }

    private ThemeManagerActivity openThemeManager(Intent intent) throws Exception {
        ThemeManagerActivity manager = (ThemeManagerActivity) open(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        // The host's getParent() of an embedded screen answers what the host was told.
        for (String tab : new String[] {"local_theme", "toll_theme", "online_theme"}) {
            shadowOf(manager.localActivityManager.getActivity(tab)).setParent(manager);
        }
        return manager;
    }

    /** Opens the activity that the program last started, as the host would. */
    private <T extends Activity> T openStarted(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Puts a theme package on storage as the theme manager keeps one: <root>NAME/res.zip. */
    private static void storeTheme(String name) throws Exception {
        File dir = new File(ThemeUtils.getThemeDir(name));
        dir.mkdirs();
        ThemeServer.zip(new File(PACKAGES, name), new File(dir, "res.zip"));
    }

    private LocalThemeActivity localTab(ThemeManagerActivity manager, int themes) throws Exception {
        LocalThemeActivity local = (LocalThemeActivity) manager.localActivityManager.getActivity("local_theme");
        waitFor(() -> local.themeGrid.getAdapter().getCount() == themes && local.themeGrid.getChildCount() == themes);
        return local;
    }

    private static OnlineThemeActivity onlineTab(ThemeManagerActivity manager) {
        OnlineThemeActivity online = (OnlineThemeActivity) manager.localActivityManager.getActivity("online_theme");
        manager.findViewById(R.id.ThemeTabbarElse).performClick();
        return online;
    }

    private static View cell(GridView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (name.equals(((TextView) cell.findViewById(R.id.themeName)).getText().toString())) {
                return cell;
            }
        }
        throw new AssertionError("no cell " + name);
    }

    private Intent lastBroadcast(String action) {
        Intent last = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                last = i;
            }
        }
        return last;
    }

    @Test
    public void usingALocalThemeFromTheLauncherRethemesItAndDeletingItBringsBackTheDefault() throws Exception {
        storeTheme("ocean");
        Launcher4 launcher = LauncherStartTest.start();
        TextView topTitle = (TextView) launcher.findViewById(R.id.sidepage_title);
        assertEquals(0xFFFFFFFF, topTitle.getCurrentTextColor());
        // the theme manager's shortcut on the home page
        LauncherStartTest.placed(launcher.findViewById(R.id.launcher_workspace_workspace),
                new ComponentName(app, ThemeManagerActivity.class).flattenToString()).performClick();
        ThemeManagerActivity manager = openThemeManager(shadowOf(app).getNextStartedActivity());
        LocalThemeActivity local = localTab(manager, 2);
        assertEquals(app.getString(R.string.theme_state_using_tip),
                ((TextView) cell(local.themeGrid, "默认主题").findViewById(R.id.actionButton)).getText().toString());

        cell(local.themeGrid, "Ocean").findViewById(R.id.actionButton).performClick();

        // the launcher takes the theme's colours (its hybrid3_theme_colors.xml)
        waitFor(() -> topTitle.getCurrentTextColor() == 0xFF0277BD);
        assertTrue(manager.isFinishing());
        local = localTab(openThemeManager(), 2);
        assertEquals(app.getString(R.string.theme_state_using_tip),
                ((TextView) cell(local.themeGrid, "Ocean").findViewById(R.id.actionButton)).getText().toString());

        // deleting the theme in use tells the launcher, which goes back to the default theme
        local.themeGrid.performItemClick(cell(local.themeGrid, "Ocean"), 1, 1);
        openStarted(LocalThemeDetailActivity.class).findViewById(R.id.head_1st_btn_right).performClick();
        waitFor(() -> topTitle.getCurrentTextColor() == 0xFFFFFFFF);
    }

    @Test
    public void deletingALocalThemeRemovesItFromStorageAndTheList() throws Exception {
        storeTheme("ocean");
        LocalThemeActivity local = localTab(openThemeManager(), 2);
        local.themeGrid.performItemClick(cell(local.themeGrid, "Ocean"), 1, 1);
        LocalThemeDetailActivity detail = openStarted(LocalThemeDetailActivity.class);

        detail.findViewById(R.id.head_1st_btn_right).performClick();

        waitFor(detail::isFinishing);
        assertFalse(new File(ThemeUtils.getThemeDir("ocean")).exists());
        assertEquals(app.getString(R.string.thememgr_delete_theme_succ), ShadowToast.getTextOfLatestToast());
        waitFor(() -> local.themeGrid.getAdapter().getCount() == 1);
    }

    @Test
    public void onlineThemeListsDownloadsWithProgressAndApplies() throws Exception {
        ThemeManagerActivity manager = openThemeManager();
        OnlineThemeActivity online = onlineTab(manager);
        waitFor(() -> online.gridView.getVisibility() == View.VISIBLE && online.gridView.getChildCount() == 2);
        assertEquals("Ocean", ((TextView) online.gridView.getChildAt(0).findViewById(R.id.item_name)).getText().toString());
        // its thumbnail, fetched from the theme server, shows
        ImageView thumbnail = online.gridView.getChildAt(0).findViewById(R.id.theme_thumbnail);
        waitFor(() -> thumbnail.getDrawable() != null);
        String url = ThemeManager.getInstance().getOnlineTheme(0).url;

        online.gridView.getChildAt(0).findViewById(R.id.item_textview).performClick();

        waitFor(() -> ThemeManager.getInstance().getOnlineTheme(0).installState == 1);
        boolean progress = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            progress |= url.equals(i.getStringExtra("url")) && i.getIntExtra("stage", 0) == 20;
        }
        assertTrue(progress);
        assertEquals("Ocean", MetaInfoParser.parseMetaInfoFromZip(ThemeUtils.getResZipPath("ocean"), "MetaInfo.xml").get("displayName"));
        // the downloaded theme joins the local list
        localTab(manager, 2);

        online.gridView.performItemClick(online.gridView.getChildAt(0), 0, 0);
        OnlineThemeDetailActivity detail = openStarted(OnlineThemeDetailActivity.class);
        assertTrue(detail.actionButton.isEnabled());
        detail.actionButton.performClick();
        assertEquals(ThemeUtils.getResZipPath("ocean"), lastBroadcast(SWITCH).getStringExtra("path"));
    }

    @Test
    public void aBadOnlineAnswerEndsTheLoadAndARefreshLoadsAgain() throws Exception {
        StubServer.serve("api.example", ex -> StubServer.reply(ex, 200,
                "{\"info\":\"{\\\"hasnextpage\\\":\\\"false\\\",\\\"startindex\\\":\\\"next\\\",\\\"value\\\":\\\"[]\\\"}\"}"));
        ThemeManagerActivity manager = openThemeManager();
        OnlineThemeActivity online = onlineTab(manager);
        waitFor(() -> online.statusText.getVisibility() == View.VISIBLE);

        ThemeServer.start(PACKAGES);
        online.refreshView.startRefresh();
        waitFor(() -> online.gridView.getVisibility() == View.VISIBLE && online.gridView.getChildCount() == 2);
    }

    @Test
    public void pullingTheOnlineListDownFromItsTopRefreshesIt() throws Exception {
        ThemeManagerActivity manager = openThemeManager();
        OnlineThemeActivity online = onlineTab(manager);
        waitFor(() -> online.gridView.getVisibility() == View.VISIBLE && online.gridView.getChildCount() == 2);

        // a finger goes down on the first theme, drags the list down and lets go
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 50, 20 + 60 * Math.min(i, 9), 0);
            online.refreshView.dispatchTouchEvent(event);
            event.recycle();
        }
        assertEquals(app.getString(R.string.header_hint_refresh_loading),
                ((TextView) online.refreshView.findViewById(R.id.pull_to_refresh_text)).getText().toString());
        waitFor(() -> online.gridView.getVisibility() == View.VISIBLE && online.gridView.getChildCount() == 2);
    }

    @Test
    public void aThemeNewerThanTheLauncherIsRefused() throws Exception {
        storeTheme("future");
        ThemeManagerActivity manager = openThemeManager();
        LocalThemeActivity local = localTab(manager, 2);

        cell(local.themeGrid, "Future").findViewById(R.id.actionButton).performClick();

        assertEquals(null, lastBroadcast(SWITCH));
        assertEquals(app.getString(R.string.toast_invalid_theme_apply), ShadowToast.getTextOfLatestToast());
        assertFalse(manager.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void aPaidThemeShowsItsPriceInTheListAndItsDetail() throws Exception {
        ThemeManagerActivity manager = openThemeManager();
        TollThemeActivity toll = (TollThemeActivity) manager.localActivityManager.getActivity("toll_theme");
        waitFor(() -> toll.gridView.getVisibility() == View.VISIBLE && toll.gridView.getChildCount() == 1);
        TextView price = toll.gridView.getChildAt(0).findViewById(R.id.theme_store_item_price);
        assertEquals("¥2.00", price.getText().toString());

        toll.gridView.performItemClick(toll.gridView.getChildAt(0), 0, 0);
        TollThemeDetailActivity detail = openStarted(TollThemeDetailActivity.class);
        waitFor(() -> detail.detailPanel.getVisibility() == View.GONE);
        assertEquals("¥2.00", detail.priceView.getText().toString());
        assertEquals(app.getString(R.string.pay), detail.actionButton.getText().toString());
        assertFalse(detail.isPaid);
    }
}

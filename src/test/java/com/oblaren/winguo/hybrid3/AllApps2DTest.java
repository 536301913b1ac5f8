package com.oblaren.winguo.hybrid3;

import static com.oblaren.winguo.hybrid3.AllAppsHarness.frames;
import static com.oblaren.winguo.hybrid3.AllAppsHarness.idle;
import static com.oblaren.winguo.hybrid3.AllAppsHarness.installApp;
import static com.oblaren.winguo.hybrid3.AllAppsHarness.openAppList;
import static com.oblaren.winguo.hybrid3.AllAppsHarness.sendPackageBroadcast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.oblaren.gdm.GBHFDM.GBHttpFileDownloadManagerSingleton;
import com.oblaren.gfc.ServicesHost;
import com.oblaren.winguo.hybrid3.allapp2D.AppItemView4;
import com.oblaren.winguo.hybrid3.allapp2D.AppsCustomizePagedView4;
import com.oblaren.winguo.hybrid3.allapp2D.PagedViewCellLayout4;
import com.oblaren.winguo.hybrid3.appcache.AppEntry;
import com.oblaren.winguo.hybrid3.policy.AppMallInstallActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The 2D all-apps panel (the manifest's default), opened from the home screen: the installed apps in
 * a paged grid, launch, sorting, package changes and the two side buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class AllApps2DTest {

    private Launcher4 launcher;
    private AppsCustomizePagedView4 grid;

    @Before
    public void setUp() throws Exception {
        // Names out of install order: "Delta" is the newest app, "Alpha" the oldest.
        installApp("com.example.delta", "Delta", 4000);
        installApp("com.example.bravo", "Bravo", 2000);
        installApp("com.example.charlie", "Charlie", 3000);
        installApp("com.example.alpha", "Alpha", 1000);
        for (int i = 0; i < 20; i++) {
            installApp("com.example.extra" + i, "Extra " + (char) ('A' + i), 100 + i);
        }
        // The dialer and messages apps that the default home page holds shortcuts of.
        DesktopTest.installPhoneApps();
        launcher = LauncherStartTest.start();
        openAppList(launcher);
        grid = (AppsCustomizePagedView4) launcher.findViewById(R.id.apps_customize_pane_content);
    }

    /** The items of the grid, page after page, cell after cell. */
    private List<AppItemView4> items() {
        final List<AppItemView4> items = new ArrayList<AppItemView4>();
        for (int p = 0; p < grid.getPageCount(); p++) {
            final PagedViewCellLayout4 page = (PagedViewCellLayout4) grid.getChildAt(p);
            for (int i = 0; i < page.getPageChildCount(); i++) {
                items.add((AppItemView4) page.getPageView(i));
            }
        }
        return items;
    }

    private List<String> labels() {
        final List<String> labels = new ArrayList<String>();
        for (AppItemView4 view : items()) {
            labels.add(view.getText().toString());
        }
        return labels;
    }

    private AppItemView4 item(ComponentName component) {
        for (AppItemView4 view : items()) {
            if (component.equals(((AppEntry) view.getTag()).componentName)) {
                return view;
            }
        }
        throw new AssertionError("no item " + component);
    }

    private AppItemView4 item(String label) {
        for (AppItemView4 view : items()) {
            if (label.equals(view.getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("no item " + label);
    }

    @Test
    public void opensWithTheInstalledAppsInPages() {
        final List<String> labels = labels();
        for (String label : Arrays.asList("Alpha", "Bravo", "Charlie", "Delta", "Extra A", "Extra T")) {
            assertEquals(label, 1, Collections.frequency(labels, label));
        }
        assertTrue("more apps than a page holds go on further pages", grid.getPageCount() > 1);
    }

    @Test
    public void tapLaunchesTheApp() {
        item("Charlie").performClick();
        final Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.charlie", "com.example.charlie.Main"), started.getComponent());
    }

    @Test
    public void sortLabelsReorderTheGrid() {
        launcher.findViewById(R.id.sort_normal_second).performClick();
        assertEquals(Arrays.asList("Delta", "Charlie", "Bravo", "Alpha"), labels().subList(0, 4));

        // The host's recent tasks: bravo used last, alpha before it.
        final ActivityManager am = (ActivityManager) launcher.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setRecentTasks(Arrays.asList(recentTask("com.example.bravo"), recentTask("com.example.alpha")));
        launcher.findViewById(R.id.sort_normal_first).performClick();
        assertEquals(Arrays.asList("Bravo", "Alpha"), labels().subList(0, 2));

        launcher.findViewById(R.id.sort_normal_third).performClick();
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), labels().subList(0, 3));
    }

    private static ActivityManager.RecentTaskInfo recentTask(String packageName) {
        final ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.baseIntent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(packageName, packageName + ".Main"));
        return task;
    }

    @Test
    public void afterAThemeIsAppliedTheNextOpeningShowsTheReloadedIcons() throws Exception {
        launcher.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        launcher.sendBroadcast(new Intent("winguo_hybrid3_theme_switch"));
        for (int i = 0; i < 20; i++) {
            frames(launcher, 100);
            Thread.sleep(50);
        }
        // The opening reloads the icons for the theme while the grid is drawn.
        openAppList(launcher);
        ServicesHost.waitFor("the icons", () -> !launcher.appManager.isLoading(), 30000);
        frames(launcher, 500);
        assertTrue(labels().contains("Charlie"));
    }

    @Test
    public void packageAddedChangedAndRemovedUpdateTheList() {
        installApp("com.example.echo", "Echo", 5000);
        sendPackageBroadcast(launcher, Intent.ACTION_PACKAGE_ADDED, "com.example.echo");
        assertTrue(labels().contains("Echo"));

        // A change keeps the app listed, and its shortcut on the home page.
        final String messages = DesktopTest.MESSAGES.flattenToString();
        assertNotNull(DesktopTest.find(launcher, messages));
        sendPackageBroadcast(launcher, Intent.ACTION_PACKAGE_CHANGED, DesktopTest.MESSAGES.getPackageName());
        assertEquals(1, Collections.frequency(labels(), item(DesktopTest.MESSAGES).getText().toString()));
        assertNotNull(DesktopTest.find(launcher, messages));

        shadowOf(launcher.getPackageManager()).removePackage("com.example.echo");
        sendPackageBroadcast(launcher, Intent.ACTION_PACKAGE_REMOVED, "com.example.echo");
        assertFalse(labels().contains("Echo"));
        assertTrue(labels().contains("Bravo"));
    }

    @Test
    public void removingAnAppThatEmptiesTheLastPageMovesItsAppBack() {
        // Enough apps that the last page holds one; then an app of the first page goes.
        final int perPage = ((PagedViewCellLayout4) grid.getChildAt(0)).getPageChildCount();
        for (int i = 0; labels().size() % perPage != 1; i++) {
            installApp("com.example.more" + i, "More " + i, 6000 + i);
            sendPackageBroadcast(launcher, Intent.ACTION_PACKAGE_ADDED, "com.example.more" + i);
        }
        final int pages = grid.getPageCount();
        final String last = labels().get(labels().size() - 1);
        shadowOf(launcher.getPackageManager()).removePackage("com.example.alpha");
        sendPackageBroadcast(launcher, Intent.ACTION_PACKAGE_REMOVED, "com.example.alpha");
        assertEquals(pages - 1, grid.getPageCount());
        assertTrue(labels().contains(last));
    }

    @Test
    public void sideButtonsOpenTheAppMarketAndTheMall() throws Exception {
        final File held = ServicesHost.startServers();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        launcher.findViewById(R.id.side_button_primary).performClick();
        idle(100);
        // The market app is not installed: its download screen opens, and its download ends in the installer.
        final Intent market = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AppMallInstallActivity.class.getName(), market.getComponent().getClassName());
        Robolectric.buildActivity(AppMallInstallActivity.class, market).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServicesHost.waitFor("the installer", () -> shadowOf(launcher).peekNextStartedActivity() != null, 30000);
        final Intent installer = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertArrayEquals(Files.readAllBytes(held.toPath()),
                Files.readAllBytes(Paths.get(installer.getData().getPath())));
        // the finished task leaves the process's download manager, which the next test's Application keeps
        GBHttpFileDownloadManagerSingleton.getInstance()
                .deleteTask("http://files.vendor.example/appfiles/GB/GBLifePark.apk");
        ServicesHost.stopServers();

        launcher.findViewById(R.id.side_button_secondary).performClick();
        idle(100);
        final Intent mall = shadowOf(launcher).getNextStartedActivity();
        // The manifest's BrowserMode names the in-app browser.
        assertEquals("com.oblaren.CommonActivity.WebShell.BrowserView", mall.getComponent().getClassName());
        assertTrue(mall.getStringExtra("TargetUrl").startsWith("http://m.mall.example"));
    }
}

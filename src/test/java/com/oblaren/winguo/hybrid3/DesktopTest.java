package com.oblaren.winguo.hybrid3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.oblaren.winguo.hybrid3.obj.AppWidgetView;
import com.oblaren.winguo.hybrid3.obj.DialShortcutView4;
import com.oblaren.winguo.hybrid3.obj.FolderItem;
import com.oblaren.winguo.hybrid3.obj.FolderOpenView3;
import com.oblaren.winguo.hybrid3.obj.FolderView3;
import com.oblaren.winguo.hybrid3.obj.ItemInfo;
import com.oblaren.winguo.hybrid3.obj.ShortcutItem;
import com.oblaren.winguo.hybrid3.obj.ShortcutRepository;
import com.oblaren.winguo.hybrid3.obj.ShortcutView4;
import com.oblaren.winguo.hybrid3.obj.SmsShortcutView4;
import com.oblaren.winguo.hybrid3.screen.CellLayoutSpec;
import com.oblaren.winguo.hybrid3.screen.PlaceableScreen2;
import com.oblaren.winguo.hybrid3.screen.ScreenLayoutSpec;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The desktop objects, from the HOME activity: the default layout's shortcuts on the pages, a tap,
 * a drag to another cell, to the delete zone and onto another icon or a folder, the open folder,
 * INSTALL_SHORTCUT, package removal, the dialer and SMS badges, the edit panel's system widget and a
 * swipe after the first-run tutorial.
 */
@RunWith(RobolectricTestRunner.class)
public class DesktopTest {

    static final ComponentName DIALER = new ComponentName("com.example.dialer", "com.example.dialer.Main");
    static final ComponentName MESSAGES = new ComponentName("com.example.messages", "com.example.messages.Main");
    static final String THEMES = "com.oblaren.winguo.hybrid3/com.oblaren.winguo.hybrid3.theme.ThemeManagerActivity";

    /** An app whose activity also takes the role that the filter names. */
    static void installApp(ComponentName cn, String label, IntentFilter role) throws Exception {
        AllAppsHarness.installApp(cn.getPackageName(), label, 0);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cn, role);
    }

    /** The phone's dialer and messaging apps, which the default home page names by role. */
    static void installPhoneApps() throws Exception {
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        installApp(DIALER, "Dialer", dial);
        IntentFilter sms = new IntentFilter(Intent.ACTION_MAIN);
        sms.addCategory(Intent.CATEGORY_DEFAULT);
        sms.addDataType("vnd.android-dir/mms-sms");
        installApp(MESSAGES, "Messages", sms);
    }

    static Launcher4 restart(ActivityController<? extends Activity> c) throws Exception {
        c.pause().stop().destroy();
        idle();
        return LauncherStartTest.start();
    }

    static void idle() throws Exception {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Lets the open and close animations of a folder run. */
    static void animate() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        idle();
    }

    /** The item views under v, with the items inside folders. */
    static void collect(View v, List<View> out) {
        if (v.getTag() instanceof ItemInfo && !out.contains(v)) {
            out.add(v);
        }
        if (v instanceof FolderView3) {
            for (Object item : ((FolderView3) v).getFolderItems()) {
                collect(((FolderItem) item).view, out);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    static List<View> items(Launcher4 launcher) {
        List<View> items = new ArrayList<View>();
        collect(launcher.workspace, items);
        return items;
    }

    static View find(Launcher4 launcher, String uri) {
        for (View v : items(launcher)) {
            if (uri.equals(((ItemInfo) v.getTag()).uri)) {
                return v;
            }
        }
        return null;
    }

    static FolderView3 folderAt(PlaceableScreen2 screen, int x, int y) {
        for (Object v : screen.getObjChildList()) {
            ItemInfo info = (ItemInfo) ((View) v).getTag();
            if (v instanceof FolderView3 && info.cellX == x && info.cellY == y) {
                return (FolderView3) v;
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

    static void touch(Launcher4 launcher, int action, int[] at) {
        AllAppsHarness.touch(launcher.dragLayer, action, at[0], at[1], 0);
    }

    /**
     * Where the finger is when the dragged icon covers the point: the launcher draws the dragged
     * icon a status bar's height above the finger.
     */
    static int[] holding(Launcher4 launcher, int[] point) {
        return new int[] { point[0], point[1] + ScreenLayoutSpec.getStatusBarHeight(launcher) };
    }

    /** A finger goes down on the view, holds it, moves it to the point, rests and lets go. */
    static void drag(Launcher4 launcher, View view, int[] to) throws Exception {
        int[] from = center(view);
        touch(launcher, MotionEvent.ACTION_DOWN, from);
        view.performLongClick();
        idle();
        assertTrue(launcher.dragController.isDragging());
        for (int i = 1; i <= 5; i++) {
            int step = Math.min(i, 4);
            touch(launcher, MotionEvent.ACTION_MOVE, new int[] { from[0] + (to[0] - from[0]) * step / 4, from[1] + (to[1] - from[1]) * step / 4 });
            idle();
        }
        touch(launcher, MotionEvent.ACTION_UP, to);
        idle();
    }

    static ShortcutItem stored(ItemInfo info) {
        return ShortcutRepository.queryById(RuntimeEnvironment.getApplication(), info.id);
    }

    @Test
    public void firstRunPlacesTheDefaultLayoutAndARestartLoadsTheSameItemsFromTheDatabase() throws Exception {
        installPhoneApps();
        ActivityController<? extends Activity> c = LauncherStartTest.launch();
        View dialer = find((Launcher4) c.get(), DIALER.flattenToString());
        assertTrue(dialer instanceof DialShortcutView4);
        assertTrue(find((Launcher4) c.get(), MESSAGES.flattenToString()) instanceof SmsShortcutView4);
        ItemInfo info = (ItemInfo) dialer.getTag();
        assertEquals(0, info.cellX);
        assertEquals(5, info.cellY);
        int count = items((Launcher4) c.get()).size();

        Launcher4 again = restart(c);
        assertEquals(count, items(again).size());
        assertEquals(info.id, ((ItemInfo) find(again, DIALER.flattenToString()).getTag()).id);
    }

    @Test
    public void aTapLaunchesTheApp() throws Exception {
        installPhoneApps();
        Launcher4 launcher = LauncherStartTest.start();
        find(launcher, DIALER.flattenToString()).performClick();
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DIALER, started.resolveActivity(launcher.getPackageManager()));
    }

    @Test
    public void aDraggedIconStaysMovedAfterARestart() throws Exception {
        installPhoneApps();
        ActivityController<? extends Activity> c = LauncherStartTest.launch();
        Launcher4 launcher = (Launcher4) c.get();
        View dialer = find(launcher, DIALER.flattenToString());
        PlaceableScreen2 home = (PlaceableScreen2) dialer.getParent();
        drag(launcher, dialer, holding(launcher, cellCenter(launcher, home, 1, 2)));
        assertEquals(home, dialer.getParent());
        assertEquals(1, ((ItemInfo) dialer.getTag()).cellX);
        assertEquals(2, ((ItemInfo) dialer.getTag()).cellY);

        ItemInfo moved = (ItemInfo) find(restart(c), DIALER.flattenToString()).getTag();
        assertEquals(1, moved.cellX);
        assertEquals(2, moved.cellY);
    }

    @Test
    public void anIconDroppedOnTheDeleteZoneIsRemoved() throws Exception {
        installPhoneApps();
        Launcher4 launcher = LauncherStartTest.start();
        View dialer = find(launcher, DIALER.flattenToString());
        ItemInfo info = (ItemInfo) dialer.getTag();
        int id = info.id;
        drag(launcher, dialer, new int[] { 160, 10 });
        assertNull(find(launcher, DIALER.flattenToString()));
        assertNull(ShortcutRepository.queryById(launcher, id));
    }

    /** Drops the dialer on the messages icon: the two make a folder in the messages' cell. */
    static FolderView3 makeFolder(Launcher4 launcher) throws Exception {
        View dialer = find(launcher, DIALER.flattenToString());
        View messages = find(launcher, MESSAGES.flattenToString());
        PlaceableScreen2 home = (PlaceableScreen2) messages.getParent();
        drag(launcher, dialer, holding(launcher, center(messages)));
        FolderView3 folder = folderAt(home, 2, 5);
        assertNotNull(folder);
        assertEquals(2, folder.getFolderItems().size());
        return folder;
    }

    @Test
    public void oneIconDroppedOnAnotherMakesAFolderThatOpensRenamesAndCloses() throws Exception {
        installPhoneApps();
        Launcher4 launcher = LauncherStartTest.start();
        FolderView3 folder = makeFolder(launcher);
        int folderId = ((ItemInfo) folder.getTag()).id;
        assertEquals(folderId, stored((ItemInfo) find(launcher, DIALER.flattenToString()).getTag()).parentFolder);

        folder.performClick();
        animate();
        PlaceableScreen2 home = (PlaceableScreen2) folder.getParent();
        assertTrue(home.isFolderOpen());
        FolderOpenView3 open = null;
        for (int i = 0; i < home.getChildCount(); i++) {
            if (home.getChildAt(i) instanceof FolderOpenView3) {
                open = (FolderOpenView3) home.getChildAt(i);
            }
        }
        ((EditText) open.findViewById(R.id.folderNameInput)).setText("Phone");
        open.findViewById(R.id.folderNameSaveBtn).performClick();
        assertEquals("Phone", folder.getText().toString());
        assertEquals("Phone", ShortcutRepository.queryById(launcher, folderId).title);

        // a tap on the screen around the open folder closes it
        AllAppsHarness.press(open, 160, 20, 0);
        animate();
        assertTrue(!home.isFolderOpen());
        assertTrue(folder.getParent() == home);
    }

    @Test
    public void anIconDroppedOnAFolderGoesIntoItAndStaysThereAfterARestart() throws Exception {
        installPhoneApps();
        ActivityController<? extends Activity> c = LauncherStartTest.launch();
        Launcher4 launcher = (Launcher4) c.get();
        FolderView3 folder = makeFolder(launcher);
        drag(launcher, find(launcher, THEMES), holding(launcher, center(folder)));
        assertEquals(3, folder.getFolderItems().size());

        int folderId = ((ItemInfo) folder.getTag()).id;
        Launcher4 again = restart(c);
        FolderView3 reloaded = null;
        for (View v : items(again)) {
            if (v instanceof FolderView3 && ((ItemInfo) v.getTag()).id == folderId) {
                reloaded = (FolderView3) v;
            }
        }
        assertEquals(3, reloaded.getFolderItems().size());
    }

    @Test
    public void anInstallShortcutBroadcastWithoutAnIconAddsAShortcutWithTheDefaultIconThatLaunches() throws Exception {
        installPhoneApps();
        Launcher4 launcher = LauncherStartTest.start();
        Intent target = new Intent(Intent.ACTION_MAIN).setComponent(MESSAGES);
        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Inbox");
        launcher.sendBroadcast(install);
        idle();

        View inbox = null;
        for (View v : items(launcher)) {
            if ("Inbox".equals(((ItemInfo) v.getTag()).title)) {
                inbox = v;
            }
        }
        assertNotNull(inbox);
        assertEquals(4097, stored((ItemInfo) inbox.getTag()).subType);
        Bitmap icon = ((BitmapDrawable) ((ShortcutView4) inbox).getPrevIconInFolder()).getBitmap();
        assertTrue(icon.sameAs(launcher.mIconHelper.compoundIconBitmap(null, launcher.getPackageManager().getDefaultActivityIcon())));
        inbox.performClick();
        assertEquals(MESSAGES, shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
    }

    @Test
    public void aRemovedPackageTakesItsShortcutAway() throws Exception {
        installPhoneApps();
        Launcher4 launcher = LauncherStartTest.start();
        int id = ((ItemInfo) find(launcher, MESSAGES.flattenToString()).getTag()).id;
        shadowOf(launcher.getPackageManager()).removePackage(MESSAGES.getPackageName());
        launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + MESSAGES.getPackageName())));
        idle();
        assertNull(find(launcher, MESSAGES.flattenToString()));
        assertNull(ShortcutRepository.queryById(launcher, id));
    }

    @Test
    public void theShortcutOfAnAppGoneWithTheStorageCardKeepsItsIconThroughAThemeSwitch() throws Exception {
        installPhoneApps();
        Launcher4 launcher = LauncherStartTest.start();
        ShortcutView4 messages = (ShortcutView4) find(launcher, MESSAGES.flattenToString());
        launcher.sendBroadcast(new Intent(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE)
                .putExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST, new String[] { MESSAGES.getPackageName() }));
        idle();
        assertNotNull(messages.getPrevIconInFolder());

        launcher.sendBroadcast(new Intent("winguo_hybrid3_theme_switch"));
        for (int i = 0; i < 20; i++) {
            AllAppsHarness.frames(launcher, 100);
            Thread.sleep(50);
        }
        assertNotNull(messages.getPrevIconInFolder());
    }

    /** Red pixels in the top right corner of the icon, where the count badge goes. */
    static int badgePixels(View icon) {
        Bitmap b = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(b));
        int red = 0;
        for (int y = 0; y < icon.getWidth() / 3; y++) {
            for (int x = icon.getWidth() * 2 / 3; x < icon.getWidth(); x++) {
                int p = b.getPixel(x, y);
                if (Color.red(p) > 180 && Color.green(p) < 100 && Color.blue(p) < 100) {
                    red++;
                }
            }
        }
        return red;
    }

    @Test
    public void theDialerAndSmsBadgesShowTheCounts() throws Exception {
        installPhoneApps();
        Robolectric.setupContentProvider(PhoneDataProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(PhoneDataProvider.class, "sms");
        Launcher4 launcher = LauncherStartTest.start();
        View dialer = find(launcher, DIALER.flattenToString());
        View messages = find(launcher, MESSAGES.flattenToString());
        assertEquals(0, badgePixels(dialer));
        assertEquals(0, badgePixels(messages));

        ContentValues missed = new ContentValues();
        missed.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
        missed.put(CallLog.Calls.NEW, 1);
        launcher.getContentResolver().insert(CallLog.Calls.CONTENT_URI, missed);
        ContentValues unread = new ContentValues();
        unread.put("read", 0);
        launcher.getContentResolver().insert(Uri.parse("content://sms/inbox"), unread);
        idle();
        assertTrue(badgePixels(dialer) > 0);
        assertTrue(badgePixels(messages) > 0);
    }

    @Test
    public void inEditModeABuiltInAppTappedInTheDrawerIsPlacedOnThePage() throws Exception {
        installPhoneApps();
        Launcher4 launcher = LauncherStartTest.start();
        PlaceableScreen2 home = (PlaceableScreen2) find(launcher, DIALER.flattenToString()).getParent();
        home.performLongClick();
        idle();
        assertTrue(launcher.workspace.isEditMode());
        launcher.findViewById(R.id.tab3).performClick();
        ViewGroup drawer = (ViewGroup) launcher.findViewById(R.id.drawer_fake_app_content);
        View sign = null;
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View icon = drawer.getChildAt(i).findViewById(R.id.icon);
            if (icon != null && "wo_sign".equals(icon.getTag())) {
                sign = icon;
            }
        }
        sign.performClick();
        idle();

        View placed = find(launcher, "wo_sign");
        assertEquals(home, placed.getParent());
        assertEquals(3, stored((ItemInfo) placed.getTag()).subType);
    }

    @Test
    public void inEditModeAddWidgetPlacesThePickedSystemWidgetAndARestartLoadsIt() throws Exception {
        AppWidgetProviderInfo wide = widgetProvider("Wide", 250, 40);
        AppWidgetProviderInfo tooWide = widgetProvider("TooWide", 400, 40);
        ActivityController<? extends Activity> c = LauncherStartTest.launch();
        Launcher4 launcher = (Launcher4) c.get();
        launcher.workspace.getCurrentScreen().performLongClick();
        idle();

        // one wider than the page is refused
        assertNull(find(launcher, String.valueOf(pickWidget(launcher, tooWide))));
        assertEquals(launcher.getString(R.string.launcher_screen_out_of_space), ShadowToast.getTextOfLatestToast());

        // a usual 4x1 widget takes a whole empty row of the home page
        int id = pickWidget(launcher, wide);
        View widget = find(launcher, String.valueOf(id));
        assertTrue(widget instanceof AppWidgetView);
        assertEquals(launcher.workspace.getCurrentScreen(), widget.getParent());
        assertEquals(4, ((ItemInfo) widget.getTag()).spanX);
        assertEquals(1, ((ItemInfo) widget.getTag()).spanY);

        View loaded = find(restart(c), String.valueOf(id));
        assertTrue(loaded instanceof AppWidgetView);
        assertEquals(4, ((ItemInfo) loaded.getTag()).spanX);
    }

    private static AppWidgetProviderInfo widgetProvider(String name, int minWidth, int minHeight) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("com.example.widgets", "com.example.widgets." + name);
        info.minWidth = minWidth;
        info.minHeight = minHeight;
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).addInstalledProvider(info);
        return info;
    }

    /** The edit panel's "Add widget"; the host's picker binds the id it was given to the widget picked. */
    private static int pickWidget(Launcher4 launcher, AppWidgetProviderInfo picked) throws Exception {
        launcher.findViewById(R.id.tab2).performClick();
        launcher.findViewById(102457).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.intent.getAction());
        int id = pick.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).bindAppWidgetId(id, picked.provider);
        shadowOf(launcher).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        idle();
        return id;
    }

    @Test
    public void inEditModeRightPagesAreAddedUpToNine() throws Exception {
        Launcher4 launcher = LauncherStartTest.start();
        launcher.workspace.getCurrentScreen().performLongClick();
        idle();
        // each add on the free slot past the last right page puts one there
        for (int i = 0; i < 10; i++) {
            launcher.workspace.onScreenAdd(launcher.workspace.getRightCount() + 1, false);
            idle();
        }
        assertEquals(9, launcher.workspace.getRightCount());
    }

    @Test
    public void afterTheFirstRunTutorialAndItsSearchASwipeOnTheHomePageMovesIt() throws Exception {
        Launcher4 launcher = LauncherStartTest.start();
        ViewPager tutorial = (ViewPager) launcher.findViewById(R.id.f5_page_pager);
        tutorial.setCurrentItem(tutorial.getAdapter().getCount() - 1);
        ((ViewGroup) launcher.findViewById(R.id.f5_bottom_line_iv)).getChildAt(0).performClick();
        AllAppsHarness.frames(launcher, 3000);
        assertTrue(launcher.localSearch.isShown());
        launcher.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();

        AllAppsHarness.drag(launcher.getWindow().getDecorView(), 300, 20, 240);
        AllAppsHarness.frames(launcher, 1000);
        assertEquals(2, launcher.workspace.getCurrentScreenNum());
    }

    @Test
    public void aKeywordOnTheTopPageSearchesTheWeb() throws Exception {
        Launcher4 launcher = LauncherStartTest.start();
        ViewGroup keywords = (ViewGroup) launcher.findViewById(R.id.keyword_parent);
        TextView first = (TextView) ((ViewGroup) keywords.getChildAt(0)).getChildAt(0);
        first.performClick();
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String url = started.getData() != null ? started.getData().toString() : started.getStringExtra("TargetUrl");
        assertTrue(url, url.startsWith("http://search.example/search?kw=" + first.getText()));
    }
}

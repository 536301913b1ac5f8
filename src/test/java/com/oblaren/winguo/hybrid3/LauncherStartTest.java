package com.oblaren.winguo.hybrid3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.oblaren.CommonActivity.LocalSearch.LocalSearchActivity;
import com.oblaren.gfc.ServicesHost;
import com.oblaren.winguo.hybrid3.obj.FolderView3;
import com.oblaren.winguo.hybrid3.obj.ItemInfo;
import com.oblaren.winguo.hybrid3.screen.HomeScreen2;
import com.oblaren.winguo.hybrid3.screen.PlaceableScreen2;
import com.oblaren.winguo.hybrid3.screen.Screen;
import com.oblaren.winguo.hybrid3.screen.ScreenStore;
import com.oblaren.winguo.hybrid3.utils.IconView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The program's start: the HOME activity that the manifest declares and the launcher it hands on to,
 * under LauncherApplication, with its pages loaded on first run. {@code mvn -B test -Dtest=LauncherStartTest#startsFromHomeIntentAndLoadsPages}
 * is the README's start command: it also leaves target/launcher-start.png and prints the pages.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    public static Launcher4 start() throws Exception {
        return (Launcher4) launch().get();
    }

    /**
     * The host's part: the package's content providers are in place before its code runs, the HOME
     * intent is resolved and its activity (HomeKeyActivity) created; the activity it hands on to
     * (Launcher4) is resolved and created, and the main looper runs until the loader is done.
     */
    static ActivityController<? extends Activity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostProcess.startProviders(app);
        Activity homeKey = create(app, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).get();
        Intent handOn = shadowOf(homeKey).getNextStartedActivity();
        shadowOf(homeKey).getNextStartedActivityForResult(); // the same start, as the host has taken it
        ActivityController<? extends Activity> controller = create(app, handOn);
        Launcher4 launcher = (Launcher4) controller.get();
        long deadline = System.currentTimeMillis() + 60000;
        while (!launcher.isReady && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the home screen loads", launcher.isReady);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return controller;
    }

    /** Resolves the intent as the host does and creates the activity it resolves to. */
    private static ActivityController<? extends Activity> create(Application app, Intent intent) throws Exception {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(intent.toString(), info);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        return Robolectric.buildActivity(activity, intent).setup();
    }

    /** The first view of the type under the given one. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The item view with the uri under the given one (the pages, the edit panel). */
    public static View placed(View view, String uri) {
        if (view.getTag() instanceof ItemInfo && uri.equals(((ItemInfo) view.getTag()).uri)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = placed(((ViewGroup) view).getChildAt(i), uri);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The host's gallery, which answers the picker's image with the file it stands for. */
    public static class GalleryProvider extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            cursor.addRow(new Object[] { path });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void pressHome(Launcher4 launcher) {
        launcher.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
    }

    private static PlaceableScreen2 page(Workspace workspace, int idx) {
        return (PlaceableScreen2) ((Sliding) workspace.getChildAt(workspace.getSlidingIndexAt(idx))).getChildAt(0);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void startsFromHomeIntentAndLoadsPages() throws Exception {
        // the replacement servers with the tests' sample data, and Beijing as the device's location
        ServicesHost.startServers();
        Launcher4 launcher = start();
        Workspace workspace = launcher.workspace;

        // home, a page on either side, the web search page on top and the app list below
        assertTrue(workspace.getHomeSliding().getChildAt(0) instanceof HomeScreen2);
        assertEquals(1, workspace.getLeftCount());
        assertEquals(1, workspace.getRightCount());
        assertTrue(workspace.specialSlidings[2] >= 0 && workspace.specialSlidings[3] >= 0);
        assertEquals(1, workspace.getCurrentScreenNum());

        // the default layout's items: the theme manager on home, the search and the tools folder right
        PlaceableScreen2 home = (PlaceableScreen2) workspace.getHomeSliding().getChildAt(0);
        assertTrue(describe(home).contains("ThemeManagerActivity"));
        assertTrue(describe(page(workspace, 1)).contains("LocalSearchActivity"));
        assertTrue(describe(page(workspace, 1)).contains("FolderView3"));

        // a side page shows its wallpaper; an icon's label has a line of room below it
        assertNotNull(page(workspace, 1).getBackground());
        IconView themes = (IconView) placed(home, "com.oblaren.winguo.hybrid3/com.oblaren.winguo.hybrid3.theme.ThemeManagerActivity");
        assertTrue(themes.getHeight() - themes.getIconBgDrawingRect().bottom >= themes.getPaint().getFontSpacing());

        // the whiteboard on home shows Beijing's weather
        ArrayList<View> weather = new ArrayList<>();
        ServicesHost.waitFor("the weather", () -> {
            launcher.getWindow().getDecorView().findViewsWithText(weather, "晴 12~25℃", View.FIND_VIEWS_WITH_TEXT);
            return !weather.isEmpty();
        }, 30000);

        // what came up: the screen (on first run the tutorial lies over it) and the workspace under it
        System.out.println("Screen: " + png(launcher.getWindow().getDecorView(), "launcher-start.png"));
        System.out.println("Workspace: " + png(workspace, "launcher-start-workspace.png"));
        for (int i = 0; i < workspace.getChildCount(); i++) {
            Sliding sliding = (Sliding) workspace.getChildAt(i);
            System.out.println("Page " + sliding.getName() + " (" + sliding.getClass().getSimpleName() + "): "
                    + describe(sliding.getChildAt(0)));
        }
        ServicesHost.stopServers();
    }

    private static String png(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static String describe(View view) {
        StringBuilder text = new StringBuilder(view.getClass().getSimpleName());
        if (view instanceof Screen) {
            ViewGroup screen = (ViewGroup) view;
            for (int i = 0; i < screen.getChildCount(); i++) {
                View child = screen.getChildAt(i);
                text.append(i == 0 ? " [" : ", ").append(child.getClass().getSimpleName());
                if (child.getTag() instanceof ItemInfo) {
                    ItemInfo item = (ItemInfo) child.getTag();
                    text.append(" '").append(item.title).append("' ").append(item.uri)
                            .append(" at ").append(item.cellX).append(',').append(item.cellY);
                }
                text.append(i == screen.getChildCount() - 1 ? "]" : "");
            }
        }
        return text.toString();
    }

    @Test
    public void requestCodesReachTheirHandlers() throws Exception {
        Launcher4 launcher = start();

        // 7: the picked picture becomes the current page's wallpaper
        File picture = new File(launcher.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(GalleryProvider.class, "gallery.example");
        GalleryProvider.path = picture.getAbsolutePath();
        Uri picked = Uri.parse("content://gallery.example/images/1");
        int homeId = ((Screen) launcher.workspace.getCurrentScreen()).getScreenInfo().id;
        shadowOf(launcher).callOnActivityResult(Launcher4.REQUEST_PICK_WALLPAPER, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(ScreenStore.getScreenBackground(launcher, homeId).path.length() > 0);

        // 109587: a scanned address opens in the browser
        shadowOf(launcher).callOnActivityResult(Launcher4.REQUEST_SCAN, Activity.RESULT_OK,
                new Intent().putExtra("scan_result", "http://www.example.com/"));
        assertTrue(shadowOf(launcher).getNextStartedActivity().toUri(0).contains("www.example.com"));
        // 10486272, the search panel's voice input: LocalSearchPanelTest
    }

    @Test
    public void homeKeyClosesSearchThenEditModeThenFolderThenReturnsHome() throws Exception {
        Launcher4 launcher = start();
        Workspace workspace = launcher.workspace;

        // search over edit mode: the first press closes the search only
        workspace.onWidgetEvent(1);
        launcher.forwardToLocalSearch(new Intent(launcher, LocalSearchActivity.class));
        idle();
        assertTrue(launcher.localSearch.isShown());
        pressHome(launcher);
        assertFalse(launcher.localSearch.isShown());
        assertTrue(workspace.isEditMode());
        pressHome(launcher);
        assertFalse(workspace.isEditMode());

        // a folder open on the right page: it closes first, then home comes back
        int count = workspace.getChildCount();
        workspace.moveToFloor(2, count, count - 2);
        idle();
        PlaceableScreen2 right = (PlaceableScreen2) workspace.getCurrentScreen();
        FolderView3 folder = null;
        for (int i = 0; i < right.getChildCount(); i++) {
            if (right.getChildAt(i) instanceof FolderView3) {
                folder = (FolderView3) right.getChildAt(i);
            }
        }
        folder.performClick();
        idle();
        assertTrue(workspace.isFolderOpened());
        pressHome(launcher);
        assertFalse(workspace.isFolderOpened());
        assertTrue(workspace.isAwayFromHomeScreen());
        pressHome(launcher);
        assertEquals(1, workspace.getCurrentScreenNum());
        assertEquals("the home page is in view", 0, workspace.getHomeSliding().getScrollX());
    }
}

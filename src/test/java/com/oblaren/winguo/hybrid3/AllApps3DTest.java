package com.oblaren.winguo.hybrid3;

import static com.oblaren.winguo.hybrid3.AllAppsHarness.drag;
import static com.oblaren.winguo.hybrid3.AllAppsHarness.enable3D;
import static com.oblaren.winguo.hybrid3.AllAppsHarness.idle;
import static com.oblaren.winguo.hybrid3.AllAppsHarness.installApp;
import static com.oblaren.winguo.hybrid3.AllAppsHarness.openAppList;
import static com.oblaren.winguo.hybrid3.AllAppsHarness.press;
import static com.oblaren.winguo.hybrid3.AllAppsHarness.sendPackageBroadcast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.oblaren.winguo.hybrid3.allapps.AllAppsView;
import com.oblaren.winguo.hybrid3.allapps.CocosAppsView;
import com.oblaren.winguo.hybrid3.allapps.EffectView;
import com.oblaren.winguo.hybrid3.allapps.SortBarLayer;
import com.oblaren.winguo.hybrid3.appcache.AppEntry;
import com.oblaren.winguo.hybrid3.carousel.CylinderCarousel;
import com.oblaren.winguo.hybrid3.carousel.GlassCarousel;
import com.oblaren.winguo.hybrid3.carousel.PageFlipEffect;
import com.oblaren.winguo.hybrid3.carousel.SwipePager;
import com.oblaren.winguo.hybrid3.carousel.TouchEffect;
import com.oblaren.winguo.hybrid3.policy.AppMallInstallActivity;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.g;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The 3D all-apps panel, chosen by the manifest's Enable3D "on", opened from the home screen: its
 * grid, launch, edit mode, sort bar, package changes and the four page effects. Touches go to the
 * panel's surface view, keys to the window; the scene's y axis points up, and the scene, laid out for
 * the director's window, fills the surface.
 */
@RunWith(RobolectricTestRunner.class)
public class AllApps3DTest {

    private Launcher4 launcher;
    private AllAppsView scene;
    private View surface;

    @Before
    public void setUp() throws Exception {
        enable3D();
        installApp("com.example.delta", "Delta", 4000);
        installApp("com.example.bravo", "Bravo", 2000);
        installApp("com.example.charlie", "Charlie", 3000);
        installApp("com.example.alpha", "Alpha", 1000);
        // Enough apps for more than one page.
        for (int i = 0; i < 60; i++) {
            installApp("com.example.extra" + i, "Extra " + i, 100 + i);
        }
        launcher = LauncherStartTest.start();
        openAppList(launcher);
        assertTrue(launcher.sideButtonPolicy instanceof CocosAppsView);
        final Field field = CocosAppsView.class.getDeclaredField("allAppsView");
        field.setAccessible(true);
        scene = (AllAppsView) field.get(launcher.sideButtonPolicy);
        surface = LauncherStartTest.find(launcher.workspace, CCGLSurfaceView.class);
    }

    private List<String> labels(int page) {
        final List<String> labels = new ArrayList<String>();
        for (CocosNode icon : scene.pages.get(page).e()) {
            labels.add(((AppEntry) icon.getObject()).state.label);
        }
        return labels;
    }

    private CocosNode icon(String label) {
        for (CocosNode page : scene.pages) {
            for (CocosNode icon : page.e()) {
                if (label.equals(((AppEntry) icon.getObject()).state.label)) {
                    return icon;
                }
            }
        }
        throw new AssertionError("no icon " + label);
    }

    /** A press at the centre of a node, on the surface view. */
    private void press(CocosNode node, long millis) {
        final g bounds = node.a_8();
        AllAppsHarness.press(surface, bounds.x + bounds.a.width / 2, surfaceY(bounds.y + bounds.a.height / 2), millis);
    }

    /** Where a height of the scene lies on the surface view, from its top. */
    private float surfaceY(float sceneY) {
        return (1 - sceneY / scene.screenSize.height) * surface.getHeight();
    }

    /** A tap on an icon of the page shown launches that icon's app. */
    private void tapLaunches(String effect) {
        final CocosNode icon = scene.pages.get(scene.currentPage).e().get(1);
        press(icon, 50);
        // The icon's launch animation runs first.
        idle(600);
        assertEquals(effect, ((AppEntry) icon.getObject()).componentName,
                shadowOf(launcher).getNextStartedActivity().getComponent());
    }

    /** The Back key, pressed and let go, as the window gets it. */
    private void back() {
        final View window = launcher.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void opensWithTheInstalledApps() {
        assertNotNull(surface);
        assertEquals(3, scene.pages.size());
        assertTrue(labels(0).containsAll(java.util.Arrays.asList("Alpha", "Bravo", "Charlie", "Delta")));
        assertEquals("Alpha", labels(0).get(0));
    }

    @Test
    public void longPressShakesTheIconsATapAsksToUninstallAndBackEndsIt() {
        final CocosNode icon = icon("Bravo");
        press(icon, 1000);
        idle(100);
        assertNotNull("the icons shake", icon.b_4());
        assertNotNull("a delete badge", icon.a_4(10086));

        press(icon, 50);
        final Intent uninstall = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.bravo", uninstall.getDataString());

        back();
        assertNull("the icons stop", icon.b_4());
        assertTrue(launcher.workspace.isAwayFromHomeScreen());
        // Out of edit mode, Back goes on to the launcher, which closes the panel to the home page.
        back();
        assertFalse(launcher.workspace.isAwayFromHomeScreen());
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void sortBarReordersTheGridAndOpensTheMarketAndTheMall() throws Exception {
        final SortBarLayer bar = (SortBarLayer) child(scene, SortBarLayer.class);
        press(node(bar, "sortLabelB"), 50);
        assertEquals("Delta", labels(0).get(0));
        assertEquals("Charlie", labels(0).get(1));
        press(node(bar, "sortLabelA"), 50);
        assertEquals("Alpha", labels(0).get(0));

        // The labels share the track with equal room at both ends.
        final g first = node(bar, "sortLabelA").a_8();
        final g last = node(bar, "sortLabelC").a_8();
        final g track = node(bar, "track").a_8();
        assertEquals(first.x - track.x, track.x + track.a.width - (last.x + last.a.width), 1f);
        // The scrubber follows a drag along the track.
        idle(300);
        final CocosNode scrubber = node(bar, "scrubber");
        final float from = scrubber.A();
        drag(surface, from, from + 30, surfaceY(scrubber.B()));
        assertEquals(from + 30, scrubber.A(), 1f);

        press(node(bar, "allAppsIcon"), 50);
        // The market app is not installed: its download screen opens.
        assertEquals(AppMallInstallActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        press(node(bar, "mallIcon"), 50);
        assertTrue(shadowOf(launcher).getNextStartedActivity().getStringExtra("TargetUrl").startsWith("http://m.mall.example"));
    }

    private static CocosNode node(SortBarLayer bar, String name) throws Exception {
        final Field field = SortBarLayer.class.getDeclaredField(name);
        field.setAccessible(true);
        return (CocosNode) field.get(bar);
    }

    @Test
    public void packageAddedAndRemovedUpdateThePages() {
        installApp("com.example.aaron", "Aaron", 5000);
        sendPackageBroadcast(launcher, Intent.ACTION_PACKAGE_ADDED, "com.example.aaron");
        assertEquals("Aaron", labels(0).get(0));

        shadowOf(launcher.getPackageManager()).removePackage("com.example.aaron");
        sendPackageBroadcast(launcher, Intent.ACTION_PACKAGE_REMOVED, "com.example.aaron");
        assertFalse(labels(0).contains("Aaron"));
        assertEquals("Alpha", labels(0).get(0));
    }

    @Test
    public void eachPageEffectTurnsToTheNextPageAndATapLaunchesTheIconShown() throws Exception {
        final String[] effects = { "normal", "glass", "cylinder", "cross" };
        final Class<?>[] kinds = { SwipePager.class, GlassCarousel.class, CylinderCarousel.class, PageFlipEffect.class };
        final float y = surface.getHeight() / 2;
        for (int i = 0; i < effects.length; i++) {
            // the menu key over the panel offers the effects; the one picked is taken at once
            launcher.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            launcher.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
            final AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
            final int item = java.util.Arrays.asList(launcher.getResources().getStringArray(R.array.applist_effect_type_array)).indexOf(effects[i]);
            chooser.getListView().performItemClick(null, item, item);
            idle(100);
            assertEquals(kinds[i], effect().getClass());
            tapLaunches(effects[i]);

            final int before = scene.currentPage;
            drag(surface, scene.screenSize.width * 0.9f, scene.screenSize.width * 0.1f, y);
            idle(2000);
            assertEquals(effects[i], (before + 1) % scene.pageCount, scene.currentPage);
            assertFalse(effects[i], effect().isRotating());
            tapLaunches(effects[i]);
        }
    }

    /** The page effect that the panel's page container runs. */
    private TouchEffect effect() throws Exception {
        final Field field = EffectView.class.getDeclaredField("effect");
        field.setAccessible(true);
        return (TouchEffect) field.get(scene.pageContainer);
    }

    private static CocosNode child(CocosNode parent, Class<?> kind) {
        for (CocosNode node : parent.e()) {
            if (kind.isInstance(node)) {
                return node;
            }
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }
}

package com.oblaren.winguo.hybrid3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.oblaren.winguo.hybrid3.screen.Screen;
import com.oblaren.winguo.hybrid3.screen.ScreenStore;
import com.oblaren.winguo.hybrid3.settings.PhoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The settings panel, opened by the launcher's menu key, and where each of its entries leads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPanelTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Opens a fresh panel from the menu key's intent and taps the entry with that label. */
    static PhoneActivity tap(Intent panelIntent, String label) {
        PhoneActivity panel = Robolectric.buildActivity(PhoneActivity.class, panelIntent).setup().get();
        GridView grid = LauncherStartTest.find(panel.getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View entry = grid.getAdapter().getView(i, null, grid);
            if (label.equals(((android.widget.TextView) entry).getText().toString())) {
                grid.performItemClick(entry, i, i);
                idle();
                return panel;
            }
        }
        throw new AssertionError("no entry " + label);
    }

    private static String next(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started.getComponent() != null ? started.getComponent().getClassName() : started.getAction();
    }

    @Test
    public void menuKeyOpensThePanelAndEachEntryItsScreen() throws Exception {
        Launcher4 launcher = LauncherStartTest.start();
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        Intent panelIntent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(PhoneActivity.class.getName(), panelIntent.getComponent().getClassName());

        assertEquals("com.oblaren.winguo.hybrid3.theme.ThemeManagerActivity", next(tap(panelIntent, "Themes")));
        assertEquals("com.oblaren.wgim.impl.majin.setup.MajinHWSetupActivity", next(tap(panelIntent, "Handwriting")));
        assertEquals(Settings.ACTION_SETTINGS, next(tap(panelIntent, "Settings")));
        assertEquals("com.oblaren.winguo.hybrid3.settings.about.MainActivity", next(tap(panelIntent, "About")));
        assertEquals("com.oblaren.CommonActivity.AppShare.ConnectServerDialogActivity", next(tap(panelIntent, "Share")));

        // the update check answers: no newer version
        tap(panelIntent, "Update");
        assertEquals(launcher.getString(R.string.gfc_msg_already_latest_ver), ShadowToast.getTextOfLatestToast());

        // wallpaper: the picked picture becomes the current page's wallpaper, and the panel closes
        PhoneActivity panel = tap(panelIntent, "Wallpaper");
        Intent pick = shadowOf(panel).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(launcher.getCacheDir(), "panel.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(LauncherStartTest.GalleryProvider.class, "gallery.example");
        LauncherStartTest.GalleryProvider.path = picture.getAbsolutePath();
        int pageId = ((Screen) launcher.workspace.getCurrentScreen()).getScreenInfo().id;
        shadowOf(panel).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery.example/images/2")));
        idle();
        assertTrue(ScreenStore.getScreenBackground(launcher, pageId).path.length() > 0);
        assertTrue(panel.isFinishing());

        // add: the panel closes and the launcher goes into edit mode
        panel = tap(panelIntent, "Add");
        assertTrue(panel.isFinishing());
        assertTrue(launcher.workspace.isEditMode());
    }
}

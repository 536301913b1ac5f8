package com.oblaren.gfc.WGTheme2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The file theme that ApplyThemeTask switches the launcher to, read from the theme directory. */
@RunWith(RobolectricTestRunner.class)
public class WGThemeResourceManagerTest {

    @Test
    public void aFileThemeServesEveryColourOfALargeColoursFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WGThemeResourceManager manager = new WGThemeResourceManager(app, new WGThemePreferences(app));
        File dir = new File(manager.getThemeDirPath());
        dir.mkdirs();
        // more than the few kilobytes a parser reads ahead: the last colour lies far into the file
        try (Writer w = new FileWriter(new File(dir, "hybrid3_theme_colors.xml"))) {
            w.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (int i = 0; i < 400; i++) {
                w.write("    <color name=\"theme_filler_color_" + i + "\">#FF102030</color>\n");
            }
            w.write("    <color name=\"hybrid3_desktop_icon_title_color\">#FF0277BD</color>\n</resources>\n");
        }

        manager.switchToFileTheme(app, dir.getPath());

        assertTrue(manager.isUsingFileTheme());
        assertTrue(manager.hasColor(app, "hybrid3_desktop_icon_title_color"));
        assertEquals(Color.parseColor("#FF0277BD"), manager.getColor(app, "hybrid3_desktop_icon_title_color"));
    }

    /** The package-removed broadcast of an update to the theme package in use, then of its uninstall. */
    @Test
    public void anUpdateOfThePackageThemeInUseKeepsItAndOnlyItsRemovalDropsIt() {
        Application app = RuntimeEnvironment.getApplication();
        new WGThemePreferences(app).setPkgTheme("com.example.theme");
        PkgThemeListener.createInstance(app);
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.theme"));

        app.sendBroadcast(new Intent(removed).putExtra(Intent.EXTRA_REPLACING, true));
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertFalse(PkgThemeListener.ACTION_PKG_THEME_REMOVED.equals(sent.getAction()));
        }

        app.sendBroadcast(removed);
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(PkgThemeListener.ACTION_PKG_THEME_REMOVED, sent.get(sent.size() - 1).getAction());

        // a package theme switched to with no name, then another app's removal
        new WGThemePreferences(app).setPkgTheme(null);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.other")));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

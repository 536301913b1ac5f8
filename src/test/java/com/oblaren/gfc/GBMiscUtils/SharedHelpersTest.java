package com.oblaren.gfc.GBMiscUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;

import com.oblaren.gfc.DownloadUtils.DownloadHelper;
import com.oblaren.gfc.WGTheme2.WGThemePreferences;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.screen.ScreenLayoutSpec;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The rules under the shared helpers, through the code that uses them. */
@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {

    @Test
    public void aNameWithNoResourceBehindItGivesTheEmptyValueAndDoesNotThrow() {
        Application app = RuntimeEnvironment.getApplication();
        WGThemeResourceManager themes = new WGThemeResourceManager(app);

        assertEquals(0x33FFFFFF, themes.getColor(app, "hybrid3_screen_border_color"));
        assertNotNull(themes.getBitmap(app, "dummy_background", Bitmap.Config.ARGB_8888));

        assertFalse(themes.hasColor(app, "no_such_colour"));
        assertEquals(0, themes.getColor(app, "no_such_colour"));
        assertEquals("", themes.getConfigVal(app, "no_such_setting"));
        assertNull(themes.getDrawable(app, "no_such_picture"));
        assertNull(themes.getBitmap(app, "no_such_picture", Bitmap.Config.ARGB_8888));
        assertNull(themes.getXml(app, "no_such_xml"));
    }

    @Test
    public void missingMetaDataCountsAsNotSet() {
        Application app = RuntimeEnvironment.getApplication();
        int realHeight = ScreenLayoutSpec.getStatusBarHeight(app);

        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("EnableStatusBar", "on");
        assertEquals(0, ScreenLayoutSpec.getStatusBarHeight(app));

        metaData.remove("EnableStatusBar");
        assertEquals(realHeight, ScreenLayoutSpec.getStatusBarHeight(app));
    }

    @Test
    public void fileHelpersPutFilesUnderTheAppDirectoryOrTheCard() {
        Application app = RuntimeEnvironment.getApplication();

        assertEquals(new File(app.getFilesDir(), "theme").getAbsolutePath(),
                new WGThemeResourceManager(app).getThemeDirPath());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertNull(DownloadHelper.getOutputFilePath("a.apk"));
        WGThemePreferences.setPkgThemeCfg("com.example.theme");

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File card = Environment.getExternalStorageDirectory();
        assertEquals(new File(new File(card, DownloadHelper.APP_DOWNLOAD_DIR), "a.apk").getAbsolutePath(),
                DownloadHelper.getOutputFilePath("a.apk"));
        assertNull(new WGThemePreferences(app).getThemePkgName());

        // The package theme chosen before the first start is left on the card, taken up once.
        WGThemePreferences.setPkgThemeCfg("com.example.theme");
        File cfg = new File(card, ".WinguoDefaultPkgTheme.cfg");
        assertTrue(cfg.exists());
        WGThemePreferences prefs = new WGThemePreferences(app);
        assertEquals("com.example.theme", prefs.getThemePkgName());
        assertEquals(WGThemePreferences.THEME_LOADER_PKG, prefs.getCurThemeLoader());
        assertFalse(cfg.exists());
    }
}

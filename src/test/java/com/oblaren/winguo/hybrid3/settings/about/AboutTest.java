package com.oblaren.winguo.hybrid3.settings.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceScreen;
import android.webkit.WebView;

import com.oblaren.winguo.hybrid3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.time.Duration;

/** About, as the settings panel starts it: the version, the update check, the about page and the copyright notice. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private static int indexOf(PreferenceScreen screen, String key) {
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (key.equals(screen.getPreference(i).getKey())) {
                return i;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    /** Taps the entry and opens the page it starts; returns the URL the page loaded. */
    private static String open(MainActivity about, String key) throws Exception {
        PreferenceScreen screen = about.getPreferenceScreen();
        screen.onItemClick(null, null, indexOf(screen, key), 0);
        Intent started = shadowOf(about).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(page, started).setup().get();
        String url = shadowOf(findWebView(activity)).getLastLoadedUrl();
        try (InputStream asset = activity.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(asset.read() > 0);
        }
        return url;
    }

    private static WebView findWebView(Activity activity) {
        return (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void showsTheVersionChecksForUpdatesAndOpensAboutAndCopyright() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainActivity about = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        PreferenceScreen screen = about.getPreferenceScreen();

        assertEquals("Version 1.0", screen.findPreference("check_update").getSummary().toString());
        assertTrue(screen.findPreference("about").getTitle().toString().contains(about.getString(R.string.app_name)));

        screen.onItemClick(null, null, indexOf(screen, "check_update"), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(about.getString(R.string.gfc_msg_already_latest_ver), ShadowToast.getTextOfLatestToast());

        // a newer version than the app's (versionCode 1) is offered with its notes
        System.setProperty("umeng.update.versioncode", "2");
        System.setProperty("umeng.update.version", "1.1");
        System.setProperty("umeng.update.log", "Faster pages");
        screen.onItemClick(null, null, indexOf(screen, "check_update"), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.clearProperty("umeng.update.versioncode");
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        assertEquals("最新版本：1.1\n\nFaster pages", shadowOf(offer).getMessage().toString());

        assertTrue(open(about, "about").endsWith("desktoppanel_about-sc.html"));
        assertTrue(open(about, "copyright").endsWith("desktoppanel_declare_sc.html"));
    }
}

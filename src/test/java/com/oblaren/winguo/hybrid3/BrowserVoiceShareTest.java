package com.oblaren.winguo.hybrid3;

import static com.oblaren.gfc.ServicesHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.oblaren.CommonActivity.AppShare.ConnectServerDialogActivity;
import com.oblaren.CommonActivity.VoiceWnd.VoiceActivity;
import com.oblaren.CommonActivity.WebShell.BrowserView;
import com.oblaren.winguo.hybrid3.voicesearch.VoiceSearch;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import stubs.server.ThemeServer;

/** The in-app browser, voice input, voice search and sharing the app, from where the program starts them. */
@RunWith(RobolectricTestRunner.class)
public class BrowserVoiceShareTest {
    private static final String NEWS = "http://www.mall.example:8080/portal4/news!index.do";

    @After
    public void tearDown() {
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
    }

    /** The whiteboard's face (package-private in its own package). */
    private static View whiteboard(View v) {
        if (v.getClass().getName().equals("com.oblaren.winguo.hybrid3.wgwidget.whiteboard.EngListView")) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = whiteboard(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static BrowserView openBrowser(Intent intent) {
        assertEquals(BrowserView.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BrowserView.class, intent).setup().get();
    }

    private static WebView webView(BrowserView browser) {
        return (WebView) browser.findViewById(R.id.WebShell_MASTER_webView1);
    }

    /** What the web engine does when a page comes in: progress, the history entry, the end of the load. */
    private static void pageLoads(WebView web, String url) {
        ShadowWebView engine = shadowOf(web);
        engine.getWebChromeClient().onProgressChanged(web, 10);
        engine.getWebChromeClient().onProgressChanged(web, 100);
        engine.pushEntryToHistory(url);
        engine.getWebViewClient().onPageFinished(web, url);
    }

    @Test
    public void aWebLinkOnTheHomeScreenOpensTheBrowserWithBackForwardAndRefresh() throws Exception {
        Launcher4 launcher = LauncherStartTest.start();
        View news = LauncherStartTest.placed(launcher.workspace, NEWS);
        assertNotNull("no news link on the pages", news);
        news.performClick();

        BrowserView browser = openBrowser(nextStarted());
        WebView web = webView(browser);
        assertEquals(NEWS, shadowOf(web).getLastLoadedUrl());
        pageLoads(web, NEWS);

        // a link on the page is followed in the browser
        String link = "http://www.mall.example:8080/portal4/news!detail.do?id=7";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        pageLoads(web, link);

        browser.findViewById(R.id.WebShell_MASTER_last_link).performClick();
        assertEquals(NEWS, web.getUrl());
        browser.findViewById(R.id.WebShell_MASTER_next_link).performClick();
        assertEquals(link, web.getUrl());
        browser.findViewById(R.id.WebShell_MASTER_refresh).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        browser.findViewById(R.id.WebShell_MASTER_back).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void whiteboardVoiceOffersTheSpeechAppThenSearchesTheWebForTheRecognisedWords() throws Exception {
        Launcher4 launcher = LauncherStartTest.start();
        waitFor("the whiteboard", () -> whiteboard(launcher.getWindow().getDecorView()) != null, 30000);
        View board = whiteboard(launcher.getWindow().getDecorView());
        java.lang.reflect.Field voiceField = board.getClass().getField("mVoice");
        voiceField.setAccessible(true);
        View voiceButton = (View) voiceField.get(board);

        // no speech app: voice input offers to download it
        voiceButton.performClick();
        ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(VoiceActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(10486016, request.requestCode);
        VoiceActivity voice = Robolectric.buildActivity(VoiceActivity.class, request.intent).setup().get();
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("no download offer", offer);
        assertEquals("Voice assistant is not installed", shadowOf(offer).getTitle().toString());
        assertEquals("Download", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(voice.isFinishing());

        // the speech app is installed: it hears the words, and the launcher searches the web for them
        PackageInfo speechApp = new PackageInfo();
        speechApp.packageName = "com.oblaren.aispeech";
        shadowOf(launcher.getPackageManager()).installPackage(speechApp);
        voiceButton.performClick();
        request = shadowOf(launcher).getNextStartedActivityForResult();
        voice = Robolectric.buildActivity(VoiceActivity.class, request.intent).setup().get();
        ShadowActivity.IntentForResult listen = shadowOf(voice).getNextStartedActivityForResult();
        assertEquals("oblaren.aispeech.main", listen.intent.getAction());
        shadowOf(voice).receiveResult(listen.intent, Activity.RESULT_OK, new Intent().putExtra("result", "pizza near me"));
        assertTrue(voice.isFinishing());
        shadowOf(launcher).receiveResult(request.intent, shadowOf(voice).getResultCode(), shadowOf(voice).getResultIntent());

        Intent search = nextStarted();
        assertEquals(BrowserView.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getStringExtra("TargetUrl"),
                search.getStringExtra("TargetUrl").startsWith("http://search.example/search?kw=pizza+near+me&"));
    }

    @Test
    public void voiceSearchPlacedFromTheEditPanelOpensTheWebSearchForTheWordsWithTheLocation() throws Exception {
        System.setProperty("baidu.location.latitude", "39.9");
        System.setProperty("baidu.location.longitude", "116.4");
        Launcher4 launcher = LauncherStartTest.start();
        // the edit panel's built-in apps offer it; a tap places it on the home page
        launcher.workspace.getCurrentScreen().performLongClick();
        launcher.findViewById(R.id.tab3).performClick();
        ViewGroup drawer = (ViewGroup) launcher.findViewById(R.id.drawer_fake_app_content);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View icon = drawer.getChildAt(i).findViewById(R.id.icon);
            if (icon != null && VoiceSearch.class.getName().equals(icon.getTag())) {
                icon.performClick();
            }
        }
        launcher.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        LauncherStartTest.placed(launcher.workspace.getCurrentScreen(), VoiceSearch.class.getName()).performClick();
        Intent shortcut = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(VoiceSearch.class.getName(), shortcut.getComponent().getClassName());
        ActivityController<VoiceSearch> controller = Robolectric.buildActivity(VoiceSearch.class, shortcut).setup();
        VoiceSearch voiceSearch = controller.get();
        ShadowActivity.IntentForResult request = shadowOf(voiceSearch).getNextStartedActivityForResult();
        assertEquals(VoiceActivity.class.getName(), request.intent.getComponent().getClassName());

        // voice input covers it, and comes back with the words
        controller.pause();
        shadowOf(voiceSearch).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "train times"));
        controller.resume();
        assertTrue(voiceSearch.isFinishing());
        Intent search = shadowOf(voiceSearch).getNextStartedActivityForResult().intent;
        assertNull("voice input started again", shadowOf(voiceSearch).getNextStartedActivityForResult());
        assertTrue(search.getBooleanExtra("supportLBS", false));
        BrowserView browser = openBrowser(search);
        WebView web = webView(browser);
        String url = search.getStringExtra("TargetUrl");
        assertTrue(url, url.startsWith("http://search.example/search?kw=train+times&"));
        waitFor("the page with the location", () -> !url.equals(shadowOf(web).getLastLoadedUrl()), 30000);
        assertEquals(url + "&location=39.9,116.4", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void shareFromTheSettingsPanelOpensTheChooserWithTheServersTextOnlineAndTheLocalTextOffline()
            throws Exception {
        ThemeServer.start(new File("src/test/resources/themes"));
        Launcher4 launcher = LauncherStartTest.start();
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        Intent panelIntent = nextStarted();

        Intent share = tapShare(panelIntent);
        ConnectServerDialogActivity dialog = Robolectric.buildActivity(ConnectServerDialogActivity.class, share)
                .setup().get();
        waitFor("the chooser", dialog::isFinishing, 30000);
        assertChooser(ThemeServer.shareText);

        // a reply without the text keeps the local one
        String text = ThemeServer.shareText;
        ThemeServer.shareText = null;
        try {
            dialog = Robolectric.buildActivity(ConnectServerDialogActivity.class, tapShare(panelIntent)).setup().get();
            waitFor("the chooser", dialog::isFinishing, 30000);
        } finally {
            ThemeServer.shareText = text;
        }
        assertChooser(launcher.getString(R.string.share_app_msg_header_string)
                + launcher.getString(R.string.share_app_msg_footer_string));

        ConnectivityManager cm = (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        dialog = Robolectric.buildActivity(ConnectServerDialogActivity.class, tapShare(panelIntent)).setup().get();
        assertTrue(dialog.isFinishing());
        assertChooser(launcher.getString(R.string.share_app_msg_header_string)
                + launcher.getString(R.string.share_app_msg_footer_string));
    }

    private static Intent tapShare(Intent panelIntent) {
        Intent share = shadowOf(SettingsPanelTest.tap(panelIntent, "Share")).getNextStartedActivity();
        assertEquals(ConnectServerDialogActivity.class.getName(), share.getComponent().getClassName());
        return share;
    }

    private static void assertChooser(String text) {
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}

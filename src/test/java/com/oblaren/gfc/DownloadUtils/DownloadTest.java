package com.oblaren.gfc.DownloadUtils;

import static com.oblaren.gfc.ServicesHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.oblaren.gdm.GBHFDM.GBHttpFileDownloadManager;
import com.oblaren.gdm.GBHFDM.GBHttpFileDownloadManagerSingleton;
import com.oblaren.gfc.GBMall.pay.YTPayActivity;
import com.oblaren.gfc.ServicesHost;
import com.oblaren.winguo.hybrid3.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.DownloadServer;

/**
 * An app download with its notification, from the Yintong pay screen: without the secure-pay plugin
 * it offers the plugin's download from the download host.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private static final String PLUGIN = "appfiles/SecurePay.apk";

    @Rule
    public TemporaryFolder hostFiles = new TemporaryFolder();

    private Application app;
    private NotificationManager notifications;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ServicesHost.freshStart(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        DownloadServer.start(hostFiles.getRoot());
    }

    /**
     * The download manager is the process's, and Robolectric keeps it for the next test's Application: a
     * task left in it would be run again there, into this test's storage, which is gone by then.
     */
    @After
    public void stop() throws Exception {
        DownloadServer.stop();
        final GBHttpFileDownloadManager downloads = GBHttpFileDownloadManagerSingleton.getInstance();
        waitFor("the download to end", () -> {
            final int left = downloads.deleteTask("http://files.example/" + PLUGIN);
            return left == 0 || left == GBHttpFileDownloadManager.E_TASK_NOT_FOUND;
        }, 10000);
    }

    /** Opens the pay screen and takes its offer of the plugin's download; the main looper has not run it yet. */
    private YTPayActivity takeThePluginDownloadOffer() throws Exception {
        final Intent pay = new Intent(app, YTPayActivity.class).putExtra("name", "20240001").putExtra("hash", "order-hash");
        final YTPayActivity yintong = Robolectric.buildActivity(YTPayActivity.class, pay).setup().get();
        final String offer = app.getString(R.string.gbmall_ytpay_download_msg);
        waitFor("the download offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && offer.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()), 10000);
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        return yintong;
    }

    /** The one download notification, as the status bar would show it. */
    private View shownNotification() {
        final List<Notification> all = shadowOf(notifications).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0).contentView.apply(app, null);
    }

    private String text(View notification, int id) {
        final TextView view = notification.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private Intent nextInstaller() {
        final Intent next = shadowOf(app).peekNextStartedActivity();
        return next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? shadowOf(app).getNextStartedActivity() : null;
    }

    @Test
    public void pluginDownloadShowsItsProgressAndEndsInTheInstallScreen() throws Exception {
        final byte[] plugin = new byte[96 * 1024];
        new Random(7).nextBytes(plugin);
        final File held = new File(hostFiles.getRoot(), PLUGIN);
        held.getParentFile().mkdirs();
        Files.write(held.toPath(), plugin);

        final YTPayActivity yintong = takeThePluginDownloadOffer();

        // follow the notification, one main-thread task at a time from the offer taken, until the installer opens
        final List<String> progress = new ArrayList<>();
        final ShadowLooper main = shadowOf(Looper.getMainLooper());
        final long end = System.currentTimeMillis() + 60000;
        Intent installer = null;
        while (installer == null && System.currentTimeMillis() < end) {
            if (main.isIdle()) {
                Thread.sleep(5);
                continue;
            }
            main.runOneTask();
            if (!shadowOf(notifications).getAllNotifications().isEmpty()) {
                final String percent = text(shownNotification(), R.id.progressTxt);
                if (percent != null && (progress.isEmpty() || !percent.equals(progress.get(progress.size() - 1)))) {
                    progress.add(percent);
                }
            }
            installer = nextInstaller();
        }
        main.idle();
        assertTrue("the pay screen ends", yintong.isFinishing());
        assertTrue("installer started", installer != null);
        assertTrue("progress shown: " + progress, progress.size() > 2 && progress.contains("100%"));

        final File saved = new File(installer.getData().getPath());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("SecurePay.apk", saved.getName());
        assertArrayEquals(plugin, Files.readAllBytes(saved.toPath()));
        assertEquals(app.getString(R.string.downloadutils_notification_state_finished), text(shownNotification(), R.id.stateStr));

        // a tap on the notification opens the install screen, which opens the installer and clears it
        final Notification done = shadowOf(notifications).getAllNotifications().get(0);
        final Intent tap = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(AppInstallActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(AppInstallActivity.class, tap).setup();
        assertEquals(saved.getPath(), nextInstaller().getData().getPath());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void downloadOfAFileTheServerLacksEndsFailedWithNoInstall() throws Exception {
        final YTPayActivity yintong = takeThePluginDownloadOffer();
        waitFor("the pay screen to end", yintong::isFinishing, 1000);

        final String failed = app.getString(R.string.downloadutils_notification_state_failed);
        waitFor("the failed state", () -> !shadowOf(notifications).getAllNotifications().isEmpty()
                && failed.equals(text(shownNotification(), R.id.stateStr)), 20000);
        assertNull(text(shownNotification(), R.id.progressTxt));
        assertNull("no installer", nextInstaller());
        assertFalse(new File(DownloadHelper.getOutputFilePath("SecurePay.apk")).exists());
    }
}

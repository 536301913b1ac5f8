package com.oblaren.gfc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.oblaren.gdm.GBHFDM.GBHttpFileDownloadManagerSingleton;
import com.oblaren.gfc.DownloadUtils.AppProfileProviderHelper;
import com.oblaren.gfc.DownloadUtils.DownloadNotification;
import com.oblaren.gfc.GBMall.GBMallClient;
import com.oblaren.gfc.GBStatistics.storage.StatisticsStore;
import com.oblaren.gfc.WGTheme2.PkgThemeListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/** What the tests of the services need from the host (Robolectric). */
public final class ServicesHost {
    private static final String AUTHORITY = "com.oblaren.winguo.hybrid3.appprofile";

    private ServicesHost() {
    }

    /**
     * What a new process has at the start, which Robolectric leaves out: it gives each test a new
     * Application but keeps the program's static singletons from the tests before, so those that the
     * start makes (downloads, their notification, the theme-package listener, statistics) are made
     * again for this Application.
     */
    public static void freshStart(Application app) throws Exception {
        // Android creates the manifest's providers before the Application, Robolectric on first use:
        // AppProfileProvider's CONTENT_URI, which the start and the downloads read, is set by its creation.
        app.getContentResolver().acquireContentProviderClient(AUTHORITY).close();
        AppProfileProviderHelper.clear(app);
        final DownloadNotification notification = DownloadNotification.getInstance();
        if (notification == null || field(DownloadNotification.class, "mAppContext").get(notification) != app) {
            field(GBHttpFileDownloadManagerSingleton.class, "_instance").set(null, null);
            field(DownloadNotification.class, "_instance").set(null, null);
            GBHttpFileDownloadManagerSingleton.createInstance(app);
            DownloadNotification.createInstance(app);
        }
        final PkgThemeListener themes = PkgThemeListener.getInstance();
        if (themes == null || field(PkgThemeListener.class, "mAppContext").get(themes) != app) {
            field(PkgThemeListener.class, "_instance").set(null, null);
            PkgThemeListener.createInstance(app);
        }
        restartStatistics(app);
        GBMallClient.init(app);
    }

    /** Statistics read their storage again, as after a restart of the process. */
    public static void restartStatistics(Application app) throws Exception {
        final Method reload = StatisticsStore.class.getDeclaredMethod("reload", android.content.Context.class);
        reload.setAccessible(true);
        reload.invoke(null, app);
    }

    /** Runs the main looper until the condition holds; worker threads run meanwhile. */
    public static void waitFor(String what, BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        final long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        final Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}

package com.oblaren.gfc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.oblaren.gfc.DownloadUtils.AppProfileProviderHelper;
import com.oblaren.gfc.GBStatistics.storage.StatisticsStore;
import com.oblaren.winguo.hybrid3.HostProcess;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/** What the tests need from the host (Robolectric): a fresh start of the services, and a wait on the main looper. */
public final class ServicesHost {
    private ServicesHost() {
    }

    /**
     * What a new process has at the start and Robolectric leaves out: the manifest's providers
     * (AppProfileProvider's CONTENT_URI, which the start and the downloads read, is set by its creation).
     * The statistics, kept in static state between tests, read this Application's storage.
     */
    public static void freshStart(Application app) throws Exception {
        HostProcess.startProviders(app);
        AppProfileProviderHelper.clear(app);
        restartStatistics(app);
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
}

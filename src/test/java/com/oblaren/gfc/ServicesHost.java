package com.oblaren.gfc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.oblaren.gfc.DownloadUtils.AppProfileProviderHelper;
import com.oblaren.gfc.GBStatistics.storage.StatisticsStore;
import com.oblaren.gfc.GBStatistics.storage.UploadManager;
import com.oblaren.winguo.hybrid3.HostProcess;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.server.DownloadServer;
import stubs.server.StatsServer;
import stubs.server.ThemeServer;
import stubs.server.WeatherServer;

/**
 * What the tests need from the host (Robolectric): a fresh start of the services, the replacement servers
 * with the tests' sample data, and a wait on the main looper.
 */
public final class ServicesHost {
    private ServicesHost() {
    }

    /**
     * The replacement servers with the tests' sample data: the weather, the themes (with their files), the
     * statistics, the app market's package on the download hosts (returned); and Beijing as the device's
     * location.
     */
    public static File startServers() throws Exception {
        WeatherServer.start(new File("src/test/resources/weather/weather.txt"));
        final File files = ThemeServer.start(new File("src/test/resources/themes"));
        final File market = new File(files, "appfiles/GB/GBLifePark.apk");
        market.getParentFile().mkdirs();
        Files.write(market.toPath(), new byte[64 * 1024]);
        StatsServer.start();
        System.setProperty("baidu.location.latitude", "39.9");
        System.setProperty("baidu.location.longitude", "116.4");
        System.setProperty("baidu.location.city", "北京市");
        return market;
    }

    /** Stops what startServers started that other tests would see (the theme servers stay, as after their tests). */
    public static void stopServers() {
        WeatherServer.stop();
        DownloadServer.stop();
        StatsServer.stop();
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
        System.clearProperty("baidu.location.city");
    }

    /**
     * What a new process has at the start and Robolectric leaves out: the manifest's providers
     * (AppProfileProvider's CONTENT_URI, which the start and the downloads read, is set by its creation).
     * The statistics, kept in static state between tests, read this Application's storage.
     */
    public static void freshStart(Application app) throws Exception {
        // an upload that an earlier test started holds back every new one until it ends
        waitFor("an earlier upload to end", () -> !UploadManager.isEnabled(), 30000);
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

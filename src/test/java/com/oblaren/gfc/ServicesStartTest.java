package com.oblaren.gfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblaren.gdm.GBHFDM.GBHttpFileDownloadManagerSingleton;
import com.oblaren.gfc.DownloadUtils.DownloadNotification;
import com.oblaren.gfc.GBLocation.GBLocationClient;
import com.oblaren.gfc.GBMall.GBMallClient;
import com.oblaren.gfc.GBStatistics.StatisticsAgentAdvanced;
import com.oblaren.winguo.hybrid3.LauncherApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The services that the program's start (LauncherApplication) brings up. */
@RunWith(RobolectricTestRunner.class)
public class ServicesStartTest {

    @After
    public void end() {
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
        System.clearProperty("baidu.location.city");
    }

    @Test
    public void theStartRunsTheServices() {
        final Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LauncherApplication);

        // the store knows this device by the statistics' id
        assertSame(app, GBMallClient.getContext());
        assertEquals(StatisticsAgentAdvanced.getDeviceId(app), GBMallClient.getDeviceID());
        assertEquals(32, GBMallClient.getDeviceID().length());

        assertNotNull(GBHttpFileDownloadManagerSingleton.getInstance());
        assertNotNull(DownloadNotification.getInstance());

        // the location client is started and reports what the location service gives
        System.setProperty("baidu.location.latitude", "31.2");
        System.setProperty("baidu.location.longitude", "121.5");
        System.setProperty("baidu.location.city", "Shanghai");
        final GBLocationClient location = GBLocationClient.getInstance();
        assertTrue(location.requestNetworkLocationSync(3000));
        assertEquals("Shanghai", location.getCity());
        assertEquals(31.2, location.getLatitude(), 1e-9);
    }
}

package com.oblaren.gfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblaren.gdm.GBHFDM.GBHttpFileDownloadManagerSingleton;
import com.oblaren.gfc.DownloadUtils.DownloadNotification;
import com.oblaren.gfc.GBMall.GBMallClient;
import com.oblaren.gfc.GBStatistics.StatisticsAgentAdvanced;
import com.oblaren.winguo.hybrid3.LauncherApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The services that the program's start (LauncherApplication) brings up. */
@RunWith(RobolectricTestRunner.class)
public class ServicesStartTest {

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
    }
}

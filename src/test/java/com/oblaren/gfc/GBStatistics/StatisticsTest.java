package com.oblaren.gfc.GBStatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblaren.gfc.GBStatistics.model.EventRecord;
import com.oblaren.gfc.GBStatistics.storage.StatisticsStore;
import com.oblaren.gfc.ServicesHost;
import com.oblaren.winguo.hybrid3.policy.AppMallPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StatsServer;

/**
 * Usage statistics: what the launcher records is kept in storage and counted across a restart, and
 * uploaded once a day.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private static String label(EventRecord record, String key) {
        final int i = record.indexOf(key);
        return i < 0 ? null : record.getValue(i);
    }

    @Test
    public void eventsAreStoredSurviveARestartAndAreUploaded() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        ServicesHost.freshStart(app);
        StatsServer.posts.clear();
        StatsServer.start();
        final String deviceId = StatisticsAgentAdvanced.getDeviceId(app);
        assertEquals(32, deviceId.length());

        // the launcher's mall entry names and counts the event "onClickMall"
        AppMallPolicy.openMall(app);
        ServicesHost.restartStatistics(app);
        AppMallPolicy.openMall(app);
        ServicesHost.restartStatistics(app);

        final int index = StatisticsStore.indexOfEvent(app, "onClickMall");
        assertTrue(index >= 0);
        final EventRecord mall = StatisticsStore.getEvent(index);
        assertEquals("点击进入商城", mall.displayName);
        assertEquals("2", label(mall, "total_frequency_count"));
        assertEquals("2", label(mall, "latest_frequency_count"));
        assertEquals(deviceId, StatisticsAgentAdvanced.getDeviceId(app));

        // the day's upload: the device, then the events, taken by the statistics server
        ServicesHost.waitFor("the day marked uploaded", StatisticsStore::shouldUpload, 30000);
        assertEquals("add_user", StatsServer.posts.get(0).get("op"));
        assertEquals(deviceId, StatsServer.posts.get(0).get("device_id"));
        assertTrue(StatsServer.posts.get(1).get("events").contains("\"onClickMall\""));
    }

    @Test
    public void aFullRingOfErrorsLoadedFromStorageGivesUpItsOldestFirst() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        ServicesHost.freshStart(app);
        for (int i = 1; i <= 5; i++) {
            StatisticsStore.addError("error " + i);
        }
        StatisticsStore.save(app);
        ServicesHost.restartStatistics(app);

        StatisticsStore.addError("error 6");
        assertEquals(5, StatisticsStore.getErrorCount());
        assertEquals("error 6", label(StatisticsStore.getError(0), "stacktrace"));
        assertEquals("error 2", label(StatisticsStore.getError(1), "stacktrace"));
    }
}

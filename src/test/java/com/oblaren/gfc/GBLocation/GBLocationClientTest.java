package com.oblaren.gfc.GBLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The location client that the start (LauncherApplication) creates and starts: a network fix is kept, a
 * failed fix only changes the result code and leaves the last good fix in place. The location comes from
 * the settings the Baidu stand-in reads.
 */
@RunWith(RobolectricTestRunner.class)
public class GBLocationClientTest {
    @After
    public void tearDown() {
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
        System.clearProperty("baidu.location.city");
    }

    @Test
    public void keepsTheLastGoodFixWhenALaterRequestFails() {
        GBLocationClient client = GBLocationClient.getInstance();
        assertFalse(client.requestNetworkLocationSync(3000));
        assertNull(client.getCity());

        System.setProperty("baidu.location.latitude", "39.9");
        System.setProperty("baidu.location.longitude", "116.4");
        System.setProperty("baidu.location.city", "Beijing");
        assertTrue(client.requestNetworkLocationSync(3000));
        assertEquals("Beijing", client.getCity());
        assertEquals(116.4, client.getLongitude(), 1e-9);

        System.clearProperty("baidu.location.latitude");
        assertFalse(client.requestNetworkLocationSync(3000));
        assertFalse(client.isGpsLocation());
        assertEquals("Beijing", client.getCity());
    }
}

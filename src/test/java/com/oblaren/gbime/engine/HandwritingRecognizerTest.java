package com.oblaren.gbime.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The handwriting recognizer as the keyboard's writing pad drives it through EngineFacade, in the
 * default overlaid mode, where each finished stroke is handed to the engine at once.
 */
@RunWith(RobolectricTestRunner.class)
public class HandwritingRecognizerTest {

    @Test
    public void eachFinishedStrokeReachesTheEngine() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the recognizer opens on its data", EngineFacade.openHwUdb(app));
        assertTrue(EngineFacade.isValidScale(160, 120));

        for (int stroke = 0; stroke < 3; stroke++) {
            assertTrue(EngineFacade.addStrokePoint((short) 10, (short) (20 + stroke)));
            assertTrue(EngineFacade.addStrokePoint((short) 90, (short) (20 + stroke)));
            assertTrue("the engine takes the stroke and its point count", EngineFacade.addStrokeEnd());
        }

        // The stand-in recognizes nothing.
        assertEquals(0, EngineFacade.getVersion());
        assertNull(EngineFacade.getItemAt(0));
        assertTrue(EngineFacade.clearInput());
    }
}

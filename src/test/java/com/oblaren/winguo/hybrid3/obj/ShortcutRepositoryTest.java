package com.oblaren.winguo.hybrid3.obj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.oblaren.winguo.hybrid3.HostProcess;

import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The desktop objects' rows, through the provider the manifest declares. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShortcutRepositoryTest {

    @Test
    public void anItemIsInsertedOnceThenUpdatedAndAPackageFindsItsComponentsOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppShortcutInfo a = new AppShortcutInfo("com.example.app/com.example.app.Main");
        a.screen = 3;
        a.cellX = 1;
        a.cellY = 2;
        HostProcess.startProviders(app);
        a.persist(app);
        int id = a.id;
        assertNotEquals(-1, id);

        // moved: the same row is rewritten
        a.cellX = 3;
        a.persist(app);
        assertEquals(id, a.id);
        assertEquals(3, ShortcutRepository.queryById(app, id).cellX);
        assertEquals(1, ShortcutRepository.queryByScreen(app, 3).size());

        new AppShortcutInfo("com.example.application/com.example.application.Main").persist(app);
        LinkedList items = ShortcutRepository.queryByUri(app, "com.example.app");
        assertEquals(1, items.size());
        assertEquals(id, ((ShortcutItem) items.getFirst()).id);

        a.delete(app);
        assertNull(ShortcutRepository.queryById(app, id));
        assertNull(ShortcutRepository.queryByUri(app, "com.example.app"));
    }
}

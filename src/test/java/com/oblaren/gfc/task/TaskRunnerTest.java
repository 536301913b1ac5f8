package com.oblaren.gfc.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.oblaren.gfc.module.ModuleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start-up tasks (the input engines' "IME" among them) and loading a module by name. */
@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {

    private static final class Recorder implements TaskListener {
        final List<String> ran;
        final String name;
        final CountDownLatch done;
        final CountDownLatch release;
        final CountDownLatch started = new CountDownLatch(1);

        Recorder(List<String> ran, String name, CountDownLatch done, CountDownLatch release) {
            this.ran = ran;
            this.name = name;
            this.done = done;
            this.release = release;
        }

        @Override
        public void run(Context context, Object extras) {
            started.countDown();
            try {
                if (release != null) {
                    release.await(5, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ran.add(name + (extras == null ? "" : extras) + "@" + Thread.currentThread().getName());
            done.countDown();
        }
    }

    @Test
    public void tasksRunOneByOneLowerOrderFirstThenInTheOrderAdded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        CountDownLatch done = new CountDownLatch(4);

        TaskRunner.with(app)
                .addTask("order.c", 2, new Recorder(ran, "c", done, null), null)
                .addTask("order.a1", 0, new Recorder(ran, "a1", done, null), null)
                .addTask("order.b", 1, new Recorder(ran, "b", done, null), ":x")
                .addTask("order.a2", 0, new Recorder(ran, "a2", done, null), null)
                .execute();

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("a1@TaskRunner", "a2@TaskRunner", "b:x@TaskRunner", "c@TaskRunner"), ran);

        // Loaded modules are not run again; an unknown one is not loaded.
        assertTrue(ModuleManager.getInstance(app).load("order.b", 0));
        assertEquals(4, ran.size());
        assertFalse(ModuleManager.getInstance(app).load("order.none", 0));
    }

    @Test
    public void loadRunsAModuleNotYetStartedOnTheCallerOnceAndWaitsForOneRunning() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        CountDownLatch done = new CountDownLatch(2);
        CountDownLatch release = new CountDownLatch(1);

        Recorder slow = new Recorder(ran, "slow", done, release);
        TaskRunner.with(app)
                .addTask("wait.slow", 0, slow, null)
                .addTask("wait.ime", 1, new Recorder(ran, "ime", done, null), null)
                .execute();
        assertTrue(slow.started.await(5, TimeUnit.SECONDS));

        // The runner is held in "slow": "ime" is loaded here, on the calling thread.
        assertTrue(ModuleManager.getInstance(app).load("wait.ime", 0));
        assertEquals(Arrays.asList("ime@" + Thread.currentThread().getName()), ran);

        // A running module is waited for, up to the limit.
        assertFalse(ModuleManager.getInstance(app).load("wait.slow", 50));
        release.countDown();
        assertTrue(ModuleManager.getInstance(app).load("wait.slow", 0));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(2, ran.size());
    }
}

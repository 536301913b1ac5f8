package com.oblaren.winguo.hybrid3.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main-thread queue that the loader and theme threads post to. */
@RunWith(RobolectricTestRunner.class)
public class DeferredHandlerTest {

    private static Runnable record(final List<String> ran, final String name) {
        return new Runnable() {
            @Override
            public void run() {
                ran.add(name);
            }
        };
    }

    @Test
    public void postsRunInOrderOnTheMainThreadAndPostIdleWaitsForTheMainQueueToDrain() {
        final List<String> ran = new ArrayList<String>();
        final Handler main = new Handler(Looper.getMainLooper());
        final DeferredHandler handler = new DeferredHandler();
        // "first" sets off main-thread work that keeps posting more: the idle runnable waits
        // for all of it, and what was posted after the idle runnable waits behind it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ran.add("first");
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        ran.add("work 1");
                        main.post(record(ran, "work 2"));
                    }
                });
            }
        });
        handler.postIdle(record(ran, "idle"));
        handler.post(record(ran, "after idle"));

        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("first", "work 1", "work 2", "idle", "after idle"), ran);

        handler.post(record(ran, "canceled"));
        handler.postIdle(record(ran, "canceled idle"));
        handler.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, ran.size());
    }

    @Test
    public void aLoaderThreadWaitingOnPostIdleIsReleasedWhenTheMainLooperGoesIdle() throws Exception {
        final DeferredHandler handler = new DeferredHandler();
        final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch posted = new CountDownLatch(1);
        final CountDownLatch released = new CountDownLatch(1);
        final MainThreadRunnable onMain = new MainThreadRunnable() {
            @Override
            protected void runInMainThread() {
                ran.add(Looper.myLooper() == Looper.getMainLooper() ? "main" : "elsewhere");
            }
        };

        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(onMain);
                final CountDownLatch idle = new CountDownLatch(1);
                handler.postIdle(new Runnable() {
                    @Override
                    public void run() {
                        idle.countDown();
                    }
                });
                posted.countDown();
                try {
                    if (idle.await(5, TimeUnit.SECONDS)) {
                        released.countDown();
                    }
                } catch (InterruptedException e) {
                }
            }
        });
        loader.start();
        assertTrue(posted.await(5, TimeUnit.SECONDS));
        assertFalse(released.await(100, TimeUnit.MILLISECONDS));

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(released.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("main"), ran);
        loader.join();
    }
}

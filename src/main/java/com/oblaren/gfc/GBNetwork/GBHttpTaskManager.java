package com.oblaren.gfc.GBNetwork;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;

public final class GBHttpTaskManager {
    private static final String TAG = "GBHttpTaskManager";
    private final int mThreadPoolSize;
    private ExecutorService mThreadPool;
    final Context mAppContext;
    final GBHttpTaskManagerEventListener mEvtListener;
    /**
     * A fair queue with no capacity: a task passes only directly to a worker that is blocked in
     * take().
     */
    final SynchronousQueue mSyncQueue = new SynchronousQueue(true);

    public GBHttpTaskManager(final Context appContext, final int threadPoolSize, final GBHttpTaskManagerEventListener evtListener) {
        assert appContext != null;
        assert threadPoolSize > 0;
        assert evtListener != null;

        // Only the application context is kept, so the workers hold no activity.
        mAppContext = appContext.getApplicationContext();
        mThreadPoolSize = threadPoolSize;
        mThreadPool = Executors.newFixedThreadPool(mThreadPoolSize);
        mEvtListener = evtListener;
    }

    // Задача принимается только если какой-то обработчик сейчас ждёт её в очереди
    public final boolean putTask(final GBHttpTask task, final GBHttpRequestCanceller canceller, final Object param) {
        assert task != null;
        assert canceller != null;

        boolean isPutted = false;
        try {
            final RunningTask t = new RunningTask(this, task, canceller, param);
            // offer does not wait. It returns false before start() or while every worker is busy,
            // and nothing is kept for later.
            if (mSyncQueue.offer(t)) {
                isPutted = true;
            }
        } catch (Exception e) {
        }

        return isPutted;
    }

    public final void start() {
        // A stopped pool takes no more work: a start after stop() runs the workers on a new one.
        if (mThreadPool.isShutdown()) {
            mThreadPool = Executors.newFixedThreadPool(mThreadPoolSize);
        }
        for (int i = 0; i < mThreadPoolSize; ++i) {
            // Each worker loops on its pool thread until stop() interrupts it, so the pool size is
            // the number of tasks that can run at once.
            mThreadPool.submit(new TaskHandlerThread(this));
        }
    }

    public final void stop() {
        if (!mThreadPool.isShutdown()) {
            mThreadPool.shutdownNow();
        }
    }
}

/*
 * Worker loop submitted to the manager's pool: it takes RunningTask items from the
 * SynchronousQueue, tells the listener, and runs each request synchronously through a new
 * GBHttpRequestHandler.
 */
package com.oblaren.gfc.GBNetwork;

class TaskHandlerThread extends Thread {
    final GBHttpTaskManager manager;

    TaskHandlerThread(final GBHttpTaskManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        while (true) {
            RunningTask ct = null;
            try {
                // Blocks until putTask's offer hands a task over; offer succeeds only while some
                // worker waits here.
                ct = (RunningTask) manager.mSyncQueue.take();
                if (manager.mEvtListener != null) {
                    manager.mEvtListener.onTaskAttached(ct.task, ct.param);
                }
                final GBHttpTask task = ct.task;
                final GBHttpRequestHandler httpRequestHandler = new GBHttpRequestHandler(task.getRequest());
                // The boolean result is ignored; the outcome reaches the task through its
                // callback's state and hooks.
                httpRequestHandler.execute(manager.mAppContext, task.getCallbackParam(), task.getRequestCallback(), ct.canceller);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            } catch (Exception e) {
            } finally {
                // Every taken task gets onTaskDetached, even when execute throws. An interrupt
                // ends the loop and releases the pool thread.
                if (ct != null && manager.mEvtListener != null) {
                    manager.mEvtListener.onTaskDetached(ct.task, ct.param);
                }
            }
        }
    }
}

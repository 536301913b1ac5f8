/*
 * Holds what putTask hands to a worker through the manager's queue: the task, its canceller, the
 * listener parameter and the manager.
 */
package com.oblaren.gfc.GBNetwork;

final class RunningTask {
    public final GBHttpTask task;
    public final GBHttpRequestCanceller canceller;
    public final Object param;
    final GBHttpTaskManager manager;

    RunningTask(final GBHttpTaskManager manager, final GBHttpTask task, final GBHttpRequestCanceller canceller, final Object param) {
        this.manager = manager;
        this.task = task;
        this.canceller = canceller;
        this.param = param;
    }
}

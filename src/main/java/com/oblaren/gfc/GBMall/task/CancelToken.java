/*
 * Cancellation flag owned by one task: reads and writes lock that task itself, and setting the
 * flag wakes one thread waiting on it.
 */
package com.oblaren.gfc.GBMall.task;

public final class CancelToken {
    final CancelableTask owner;
    boolean canceled;

    public CancelToken(CancelableTask owner) {
        this.owner = owner;
    }

    private void cancel() {
        synchronized (owner) {
            canceled = true;
            owner.notify();
        }
    }

    public final boolean isCanceled() {
        synchronized (owner) {
            return canceled;
        }
    }
}

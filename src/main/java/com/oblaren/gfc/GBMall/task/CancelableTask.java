/*
 * Base for runnable work that can be stopped: cancel sets the token's flag under the task's own
 * lock and wakes one waiter, and run bodies poll the token.
 */
package com.oblaren.gfc.GBMall.task;

public abstract class CancelableTask implements Runnable {
    public final CancelToken token = new CancelToken(this);

    private CancelToken getToken() {
        return token;
    }

    private boolean isCanceled() {
        return token.isCanceled();
    }

    public final void cancel() {
        CancelToken token = this.token;
        synchronized (token.owner) {
            token.canceled = true;
            token.owner.notify();
        }
    }
}

/*
 * Runs on the main thread to tell the task's transaction listener that the payment flow has
 * started.
 */
package com.oblaren.gfc.GBMall;

import com.oblaren.gfc.GBMall.task.UiCallback;

final class StartCallback extends UiCallback {
    final PaymentTask task;

    StartCallback(PaymentTask task) {
        super();
        this.task = task;
    }

    @Override
    public final void onMainThread() {
        task.transaction.mCallbacks.onStart();
    }
}

/*
 * Runs on the main thread to tell the task's transaction listener that the order details were
 * fetched.
 */
package com.oblaren.gfc.GBMall;

import com.oblaren.gfc.GBMall.task.UiCallback;

final class GetOrderOkCallback extends UiCallback {
    final PaymentTask task;

    GetOrderOkCallback(PaymentTask task) {
        super();
        this.task = task;
    }

    @Override
    public final void onMainThread() {
        task.transaction.mCallbacks.onGetOrderOK();
    }
}

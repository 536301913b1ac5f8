/*
 * Runs on the main thread to tell the task's transaction listener that the payment check
 * succeeded.
 */
package com.oblaren.gfc.GBMall;

import com.oblaren.gfc.GBMall.task.UiCallback;

final class CheckPaymentOkCallback extends UiCallback {
    final PaymentTask task;

    CheckPaymentOkCallback(PaymentTask task) {
        super();
        this.task = task;
    }

    @Override
    public final void onMainThread() {
        task.transaction.mCallbacks.onCheckPaymentOK();
    }
}

/*
 * Reports the stored last error to the transaction listener on the main thread when no payment
 * intent could be built.
 */
package com.oblaren.gfc.GBMall;

import com.oblaren.gfc.GBMall.task.UiCallback;

final class PaymentIntentErrorCallback extends UiCallback {
    final PaymentTask task;

    PaymentIntentErrorCallback(PaymentTask task) {
        super();
        this.task = task;
    }

    @Override
    public final void onMainThread() {
        task.transaction.mCallbacks.onError(GBMallError.getLastError());
    }
}

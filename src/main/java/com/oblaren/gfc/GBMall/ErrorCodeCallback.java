/*
 * Keeps the code returned by the payment check and passes it to the transaction listener's onError
 * on the main thread.
 */
package com.oblaren.gfc.GBMall;

import com.oblaren.gfc.GBMall.task.UiCallback;

final class ErrorCodeCallback extends UiCallback {
    final PaymentTask task;
    final int errorCode;

    ErrorCodeCallback(PaymentTask task, int errorCode) {
        super();
        this.task = task;
        this.errorCode = errorCode;
    }

    @Override
    public final void onMainThread() {
        task.transaction.mCallbacks.onError(errorCode);
    }
}

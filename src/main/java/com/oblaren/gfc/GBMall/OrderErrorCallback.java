/*
 * Reports the stored last error to the transaction listener on the main thread after no order
 * details could be fetched.
 */
package com.oblaren.gfc.GBMall;

import com.oblaren.gfc.GBMall.task.UiCallback;

final class OrderErrorCallback extends UiCallback {
    final PaymentTask task;

    OrderErrorCallback(PaymentTask task) {
        super();
        this.task = task;
    }

    @Override
    public final void onMainThread() {
        task.transaction.mCallbacks.onError(GBMallError.getLastError());
    }
}

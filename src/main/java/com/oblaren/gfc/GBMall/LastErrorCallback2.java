/*
 * On the main thread, reports the stored last error to the transaction listener, reading it when
 * run rather than when posted.
 */
package com.oblaren.gfc.GBMall;

import com.oblaren.gfc.GBMall.task.UiCallback;

final class LastErrorCallback2 extends UiCallback {
    final PaymentTask task;

    LastErrorCallback2(PaymentTask task) {
        super();
        this.task = task;
    }

    @Override
    public final void onMainThread() {
        task.transaction.mCallbacks.onError(GBMallError.getLastError());
    }
}

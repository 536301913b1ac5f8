/*
 * Runs the payment flow on a worker thread in three steps: check the payment, fetch the order
 * details, then build the payment intent, posting a UI callback to the transaction's queue after
 * each step. The cancel token is checked around every step, so once canceled the task posts no
 * further step callbacks. A failing step posts its own error callback and stops, while a thrown
 * exception sets a last error that the finally block reports. The finally block also frees the
 * transaction's loader slot and queues cleanup.
 */
package com.oblaren.gfc.GBMall;

import android.content.Intent;

import com.oblaren.gfc.GBMall.task.CancelableTask;
import com.oblaren.gfc.GBMiscUtils.log.GBLogUtils;

final class PaymentTask extends CancelableTask {
    final GBOrderTransaction transaction;
    /**
     * Stays 0 unless an exception is caught; a nonzero value makes the finally block post
     * LastErrorCallback2.
     */
    private int errorCode = 0;
    private final String CID;

    public PaymentTask(GBOrderTransaction transaction, String cid) {
        super();
        this.transaction = transaction;
        this.CID = cid;
    }

    @Override
    public final void run() {
        try {
            if (super.token.isCanceled()) {
                return;
            }
            transaction.mHandler.post(new StartCallback(this));
            if (super.token.isCanceled()) {
                return;
            }

            // Check payment.
            StringBuffer out = new StringBuffer();
            // Fills out with data that is passed on to getOrder below; a return of 0 means the
            // check passed.
            int code = GBMallPaymentUtils.checkPayment(CID, out);
            if (super.token.isCanceled()) {
                return;
            }
            if (code != 0) {
                transaction.mHandler.post(new ErrorCodeCallback(this, code));
                return;
            }
            transaction.mHandler.post(new CheckPaymentOkCallback(this));
            if (super.token.isCanceled()) {
                return;
            }

            // Get order detail.
            GBOrderDetail orderDetail = GBMallPaymentUtils.getOrder(CID, out.toString());
            if (orderDetail != null) {
                // Stored before the cancel check, so the order id is recorded even if the task is
                // canceled right after.
                GBOrderTransaction.setOrderID(orderDetail.getOrderId());
            }
            if (super.token.isCanceled()) {
                return;
            }
            if (orderDetail == null) {
                transaction.mHandler.post(new OrderErrorCallback(this));
                return;
            }
            transaction.mHandler.post(new GetOrderOkCallback(this));
            if (super.token.isCanceled()) {
                return;
            }
            Intent i = GBMallPaymentUtils.getPaymentIntent(orderDetail);
            if (super.token.isCanceled()) {
                return;
            }
            if (i == null) {
                transaction.mHandler.post(new PaymentIntentErrorCallback(this));
                return;
            }
            transaction.mHandler.post(new IntentFinishCallback(this, i));
        }
        catch (Exception e) {
            e.printStackTrace();
            errorCode = -3;
            GBMallError.setLastError(987138);
        }
        finally {
            GBLogUtils.DEBUG_DISPLAY(this, "###### countdown!!!");
            synchronized (transaction.mLock) {
                // Clears the slot only while it still holds this task, so a newer task that
                // replaced it is left alone.
                if (transaction.mLoaderTask == this) {
                    transaction.mLoaderTask = null;
                }
            }
            // Canceled tasks post GcRunnable at once; others queue GcRunnable2 for when the queue
            // is idle.
            if (super.token.isCanceled()) {
                transaction.mHandler.post(new GcRunnable(this));
            }
            else {
                transaction.mHandler.postIdle(new GcRunnable2(this));
            }
            if (errorCode != 0) {
                transaction.mHandler.post(new LastErrorCallback2(this));
            }
        }
    }
}

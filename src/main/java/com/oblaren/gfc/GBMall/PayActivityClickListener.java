/*
 * Click handler for PayActivity's three buttons, each matched by reference. The UnionPay button
 * opens an indeterminate progress dialog on the UnionPay manager, then starts UnionPayOrderTask
 * with the order hash on a new thread, keeping the request off the main thread. The close button
 * finishes the activity, which returns its pay state.
 */
package com.oblaren.gfc.GBMall;

import android.app.ProgressDialog;
import android.view.View;

import com.oblaren.gfc.GBMall.pay.UnionPayManager;
import com.oblaren.gfc.GBMall.pay.UnionPayOrderTask;
import com.oblaren.gfc.GBMall.pay.YTPayManager;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;

final class PayActivityClickListener implements View.OnClickListener {

    final PayActivity activity;

    PayActivityClickListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == activity.mUnionView) {
            UnionPayManager upManager = activity.unionPayController;
            String orderHash = activity.mHash;

            String message = GBResourceUtils.getString(upManager.activity,
                    "gbmall_pay_conneting");
            // The dialog is stored on the manager so that handleMessage can dismiss it when
            // message 7 arrives.
            upManager.progressDialog = ProgressDialog.show(upManager.activity,
                    "", message, true);

            new Thread(new UnionPayOrderTask(upManager, orderHash)).start();

        } else if (v == activity.mYtongView) {
            YTPayManager ytManager = activity.ytongPayController;
            String orderHash = activity.mHash;

        } else if (v == activity.mCloseView) {
            activity.finish();

        }
    }

}

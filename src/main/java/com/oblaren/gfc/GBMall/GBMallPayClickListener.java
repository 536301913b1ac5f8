/*
 * Sends clicks on GBMallPayActivity2's buttons to that activity's UnionPay start, its other pay
 * start, or finish, matching the clicked view by reference against the activity's stored views.
 */
package com.oblaren.gfc.GBMall;

import android.view.View;

final class GBMallPayClickListener implements View.OnClickListener {

    final GBMallPayActivity2 activity;

    GBMallPayClickListener(GBMallPayActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // While the activity's mWaittingResult flag is set, every click is ignored, so no second
        // payment or close can start before a result arrives.
        if (activity.mWaittingResult) {
            return;
        }

        if (v == activity.mUnionView) {// 银联
            activity.startUPPayActivity();
        } else if (v == activity.mYtongView) {
            activity.startYTPayActivity();
        } else if (v == activity.mCloseView) {
            activity.finish();
        }
    }
}

/*
 * Finishes the install prompt activity whenever its dialog is dismissed, whether by either button
 * or by cancelling.
 */
package com.oblaren.winguo.hybrid3.policy;

import android.content.DialogInterface;

class MallInstallDismissListener implements DialogInterface.OnDismissListener {
    final AppMallInstallActivity activity;

    MallInstallDismissListener(AppMallInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}

/*
 * Handles the install prompt's negative button by dismissing the dialog, which in turn finishes
 * the activity through the dismiss listener.
 */
package com.oblaren.winguo.hybrid3.policy;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final AppMallInstallActivity activity;

    CancelClickListener(AppMallInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Cancel button of the install-plugin dialog: dismisses the dialog, then closes YTPayActivity with
 * RESULT_FAIL without attempting payment.
 */
package com.oblaren.gfc.GBMall.pay;

import android.content.DialogInterface;

final class InstallDialogCancelListener implements DialogInterface.OnClickListener {
	final YTPayActivity activity;

	InstallDialogCancelListener(final YTPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		this.activity.finishWithResult(YTPayActivity.RESULT_FAIL);
	}
}

/*
 * Negative-button handler that dismisses the dialog and then ends the payment activity with result
 * code 3841.
 */
package com.oblaren.gfc.GBMall.pay;

import android.content.DialogInterface;

final class UPPayNegativeFinishListener implements DialogInterface.OnClickListener {
	final UPPayActivity activity;
	
	UPPayNegativeFinishListener(UPPayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.finishWithResult(3841);
	}
}

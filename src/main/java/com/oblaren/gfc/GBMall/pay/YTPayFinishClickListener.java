/*
 * Dialog button handler that dismisses the dialog, then finishes the activity with result code
 * 3841.
 */
package com.oblaren.gfc.GBMall.pay;

import android.content.DialogInterface;

final class YTPayFinishClickListener implements DialogInterface.OnClickListener {
	final YTPayActivity activity;
	
	YTPayFinishClickListener(YTPayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.finishWithResult(3841);
	}
}

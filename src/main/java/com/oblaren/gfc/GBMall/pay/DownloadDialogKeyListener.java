/*
 * Key handling for the download-plugin dialog, which is built non-cancelable, so the back key has
 * to end the activity here, with RESULT_FAIL.
 */
package com.oblaren.gfc.GBMall.pay;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DownloadDialogKeyListener implements DialogInterface.OnKeyListener {

	final YTPayActivity activity;

	DownloadDialogKeyListener(final YTPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.activity.finishWithResult(YTPayActivity.RESULT_FAIL);
		}
		// Returning false leaves the key unconsumed, so the dialog's own key handling still runs.
		return false;
	}
}

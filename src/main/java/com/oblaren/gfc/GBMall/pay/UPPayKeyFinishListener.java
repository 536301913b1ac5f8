/*
 * Dialog key listener that closes the payment activity with result 3841 on Back; returning false
 * lets the key event continue to the dialog.
 */
package com.oblaren.gfc.GBMall.pay;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class UPPayKeyFinishListener implements DialogInterface.OnKeyListener {
	final UPPayActivity activity;
	
	UPPayKeyFinishListener(UPPayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.activity.finishWithResult(3841);
		}
		return false;
	}
}

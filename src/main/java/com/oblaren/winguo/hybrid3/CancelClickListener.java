/*
 * Dialog button handler that cancels the dialog, whichever of its buttons was clicked.
 */
package com.oblaren.winguo.hybrid3;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final Sliding mSliding;

	CancelClickListener(Sliding sliding) {
		mSliding = sliding;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}

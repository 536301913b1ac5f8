/*
 * Click handler for the clear-history popup's cancel button; a click only closes the popup and
 * clears nothing.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final ClearHistoryPopup popup;

	CancelClickListener(ClearHistoryPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.dismissPopup();
	}
}

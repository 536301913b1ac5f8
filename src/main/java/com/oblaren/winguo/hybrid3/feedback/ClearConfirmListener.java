/*
 * Handles the popup's confirm button: it marks the history as cleared, leaves the activity's clear
 * button in its pressed look, clears the history and then closes the popup.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.view.View;

import com.oblaren.winguo.hybrid3.R;

class ClearConfirmListener implements View.OnClickListener {
	final ClearHistoryPopup popup;
	
	ClearConfirmListener(ClearHistoryPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void onClick(View v) {
		// With this flag set, ClearHistoryClickListener no longer opens the popup and
		// HistoryButtonTouchListener no longer changes the button's look.
		popup.activity.historyCleared = true;
		popup.activity.clearButton.setBackgroundResource(R.drawable.feedback_button_down);
		popup.activity.clearButton.setImageResource(R.drawable.feedback_clear_down);
		popup.activity.clearHistory();
		popup.dismissPopup();
	}
}

/*
 * Gives press feedback on the popup's confirm button by swapping its background to the down
 * drawable on touch-down and back to idle on release or cancel.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.view.MotionEvent;
import android.view.View;

import com.oblaren.winguo.hybrid3.R;

class ConfirmTouchListener implements View.OnTouchListener {
	final ClearHistoryPopup popup;
	
	ConfirmTouchListener(ClearHistoryPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Pressed background on down, idle background on up or cancel.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.popup.confirmButton.setBackgroundResource(R.drawable.feedback_dialog_confirm_down);
		}
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			this.popup.confirmButton.setBackgroundResource(R.drawable.feedback_dialog_confirm_idle);
		}
		// Returning false lets the button keep handling the touch, so ClearConfirmListener still
		// gets the click.
		return false;
	}
}

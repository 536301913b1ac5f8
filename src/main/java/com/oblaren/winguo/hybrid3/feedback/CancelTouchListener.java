/*
 * Gives press feedback on the popup's cancel button by swapping its background between the down
 * and idle drawables as a touch starts and ends.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.view.MotionEvent;
import android.view.View;

import com.oblaren.winguo.hybrid3.R;

class CancelTouchListener implements View.OnTouchListener {
	final ClearHistoryPopup popup;

	CancelTouchListener(ClearHistoryPopup popup) {
		this.popup = popup;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Pressed background on down, idle background on up or cancel.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			popup.cancelButton.setBackgroundResource(R.drawable.feedback_dialog_cancel_down);
		}
		
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			popup.cancelButton.setBackgroundResource(R.drawable.feedback_dialog_cancel_idle);
		}
		// Returning false leaves the event unconsumed, so the button still handles it and its
		// click listener can fire.
		return false;
	}
}

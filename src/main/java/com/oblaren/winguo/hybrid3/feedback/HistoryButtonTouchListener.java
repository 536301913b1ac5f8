/*
 * Gives press feedback on the history screen's clear button by swapping both its background and
 * its icon between the down and idle drawables.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.view.MotionEvent;
import android.view.View;

import com.oblaren.winguo.hybrid3.R;

class HistoryButtonTouchListener implements View.OnTouchListener {
	final feedbackHistoryActivity activity;
	
	HistoryButtonTouchListener(feedbackHistoryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// After history is cleared the listener leaves the button alone, so the pressed look set
		// by ClearConfirmListener stays in place.
		if(!activity.historyCleared) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				activity.clearButton.setBackgroundResource(R.drawable.feedback_button_down);
				activity.clearButton.setImageResource(R.drawable.feedback_clear_down);
			}
			if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				activity.clearButton.setBackgroundResource(R.drawable.feedback_button_idle);
				activity.clearButton.setImageResource(R.drawable.feedback_clear_idle);
			}
		}
		// Returning false keeps the event unconsumed, so the click listener still receives the
		// tap.
		return false;
	}
}

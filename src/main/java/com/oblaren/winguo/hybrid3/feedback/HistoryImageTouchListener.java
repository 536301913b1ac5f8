/*
 * Swaps the history screen's back-button image to the down drawable on touch-down and back to idle
 * on release or cancel.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.view.MotionEvent;
import android.view.View;

import com.oblaren.winguo.hybrid3.R;

class HistoryImageTouchListener implements View.OnTouchListener {
	final feedbackHistoryActivity activity;
	
	HistoryImageTouchListener(feedbackHistoryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.backButton.setImageResource(R.drawable.feedback_back_down);
		}
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			activity.backButton.setImageResource(R.drawable.feedback_back_idle);
		}
		// Returning false keeps the event unconsumed, so a click listener on the same view still
		// runs.
		return false;
	}
}

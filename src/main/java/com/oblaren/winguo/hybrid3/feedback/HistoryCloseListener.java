/*
 * When the close control is clicked, this calls finish() on the activity held in selfRef, which
 * leaves the history screen.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.view.View;

class HistoryCloseListener implements View.OnClickListener {
	final feedbackHistoryActivity activity;
	
	HistoryCloseListener(feedbackHistoryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.selfRef.finish();
	}
}

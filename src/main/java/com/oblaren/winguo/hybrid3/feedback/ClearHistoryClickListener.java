/*
 * When the clear button is tapped, this opens a new confirmation popup that is sized to and
 * centred on the activity's top bar.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.view.View;

class ClearHistoryClickListener implements View.OnClickListener {
	final feedbackHistoryActivity activity;
	
	ClearHistoryClickListener(feedbackHistoryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Once history is cleared, a tap does nothing, so a clearing can be confirmed only once.
		if(!activity.historyCleared) {
			activity.clearHistoryPopup = new ClearHistoryPopup(activity, activity.mContext, activity.topBar);
			activity.clearHistoryPopup.show();
		}
	}
}

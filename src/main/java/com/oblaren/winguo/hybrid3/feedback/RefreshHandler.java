/*
 * On any message, recomputes the height of every user and developer message row from the line
 * count of its text. The rows are views, so this must run on the thread that owns them, and it
 * only gives correct heights after the texts have been laid out.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final feedbackHistoryActivity activity;
	
	RefreshHandler(feedbackHistoryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) 
	{
		// The casts require userItems to hold only UserMessageView and walletItems to hold only
		// DevMessageView; any other type throws ClassCastException.
		for( int i = 0; i < activity.userItems.size(); i++) {
			((UserMessageView) activity.userItems.get(i)).adjustHeight();
		}
		for (int i = 0; i < activity.walletItems.size(); i++) {
			((DevMessageView) activity.walletItems.get(i)).adjustHeight();
		}
	}
}

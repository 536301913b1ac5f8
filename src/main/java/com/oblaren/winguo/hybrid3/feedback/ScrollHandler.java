/*
 * On any message, scrolls the history scroll view to its bottom so the newest entries show, and
 * then makes the scroll view visible.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ScrollHandler extends Handler {
	final feedbackHistoryActivity activity;
	
	ScrollHandler(feedbackHistoryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) 
	{
		activity.scrollView.fullScroll(View.FOCUS_DOWN);
		activity.scrollView.setVisibility(View.VISIBLE);
	}
}

/*
 * Starts a two-step refresh of the history list. It sends an empty message so refreshHandler
 * resizes the rows, then posts a task to the scroll view that triggers scrolling to the bottom.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.os.Message;

class HistoryRefreshRunnable implements Runnable {
	final feedbackHistoryActivity activity;
	
	HistoryRefreshRunnable(feedbackHistoryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		Message msgUsr = new Message();
		activity.refreshHandler.sendMessage(msgUsr);
		activity.scrollView.post(new ScrollPostRunnable(this));
	}
}

/*
 * Second step of the history refresh. It runs from the scroll view's queue and sends an empty
 * message to the activity's scrollHandler, which does the scrolling.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.os.Message;

class ScrollPostRunnable implements Runnable {
	final HistoryRefreshRunnable parent;
	
	ScrollPostRunnable(HistoryRefreshRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		Message msgDev = new Message();
		this.parent.activity.scrollHandler.sendMessage(msgDev);
	}
}

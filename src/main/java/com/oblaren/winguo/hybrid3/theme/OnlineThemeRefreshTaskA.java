/*
 * Runnable that, when run, resets the header of the given activity's refresh view.
 */
package com.oblaren.winguo.hybrid3.theme;

class OnlineThemeRefreshTaskA implements Runnable {
	
	final OnlineThemeActivity activity;
	
	OnlineThemeRefreshTaskA(OnlineThemeActivity activity) {
		this.activity = activity;
	}


	@Override
	public void run() {
		activity.refreshView.resetHeader();
	}
	
}

/*
 * Runnable that, when run, resets the header of the given activity's refresh view.
 */
package com.oblaren.winguo.hybrid3.theme;

class OnlineThemeRefreshTaskC implements Runnable {
	
	final OnlineThemeActivity activity;
	
	OnlineThemeRefreshTaskC(OnlineThemeActivity activity) {
		this.activity = activity;
	}


	@Override
	public void run() {
		activity.refreshView.resetHeader();
	}
}

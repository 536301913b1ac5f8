package com.oblaren.winguo.hybrid3.wgwidget.whiteboard;

/**
 * Stops the refresh button's spin.
 */
class StopRefreshAnimation implements Runnable {
	final ChinaView view;

	StopRefreshAnimation(ChinaView view) {
		this.view = view;
	}

	public void run() {
		view.mRefresh.clearAnimation();
	}
}

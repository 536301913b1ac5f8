/*
 * Resets the adapter's refresh header; showStatus posts it either at once or 200 ms later.
 */
package com.oblaren.winguo.hybrid3.theme;

class RefreshRunnable implements Runnable {

	final CommodityGridAdapter adapter;

	RefreshRunnable(CommodityGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.refreshView.resetHeader();
	}

}

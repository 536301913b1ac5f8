/*
 * Pull-to-refresh listener for a CommodityGridAdapter. While a load runs or canLoadMore is set, a
 * pull only resets the header through showStatus(2); otherwise it marks the adapter as loading and
 * restarts the commodity fetch.
 */
package com.oblaren.winguo.hybrid3.theme;

class PullRefreshListener implements OnRefreshListener {

	final CommodityGridAdapter adapter;

	PullRefreshListener(CommodityGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onRefresh(PullToRefreshView view) {
		if (adapter.isLoading || adapter.canLoadMore) {
			adapter.showStatus(2);
		} else {
			adapter.isLoading = true;
			ThemeManager.getInstance().startCommodityFetch();
		}
	}

}

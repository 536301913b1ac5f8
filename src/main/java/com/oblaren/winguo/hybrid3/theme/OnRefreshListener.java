/*
 * Callback that receives the PullToRefreshView whose refresh was triggered.
 */
package com.oblaren.winguo.hybrid3.theme;

public interface OnRefreshListener {
	void onRefresh(PullToRefreshView view);
}

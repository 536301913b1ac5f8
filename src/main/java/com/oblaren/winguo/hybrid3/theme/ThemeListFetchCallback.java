/*
 * Feeds paged commodity results into the grid adapter's items list and keeps its loading flags.
 * When isLoading is set and canLoadMore is not, a fresh load is starting. Its first page clears
 * the old items and sets canLoadMore, and later pages append. Both errors and finishing clear
 * isLoading and canLoadMore.
 */
package com.oblaren.winguo.hybrid3.theme;

import com.oblaren.gfc.GBMall.GBCommodityFetcherCallback;
import com.oblaren.gfc.GBMall.GBCommoditySummary;

import java.util.ArrayList;
import java.util.Iterator;

class ThemeListFetchCallback implements GBCommodityFetcherCallback {
	
	final CommodityGridAdapter owner;
	
	ThemeListFetchCallback (CommodityGridAdapter owner){
		this.owner = owner;
	}
	
	@Override
	public void onError(int err) {
		if(owner.mIsDestroy){
			return;
		}
		// Message 1 goes to uiHandler only when nothing has been loaded at all.
		if (owner.items.size() == 0){
			owner.uiHandler.sendEmptyMessage(1);
		}
		
		owner.isLoading = false;
		owner.canLoadMore = false;
		owner.showStatus(1);
	}
	
	@Override
	public void onFinished(int index) {
		if(owner.mIsDestroy){
			return;
		}
		if (owner.isLoading) {
			owner.showStatus(0);
		}
		owner.isLoading = false;
		owner.canLoadMore = false;
	}

	@Override
	public void onPageFetched(ArrayList summaries, Boolean newest) {
		if(owner.mIsDestroy || summaries == null){
			return;
		}
		// First page of a fresh load: the old list is replaced rather than appended to.
		if (owner.isLoading && !owner.canLoadMore) {
			owner.items.clear();
			owner.canLoadMore = true;
		}
		Iterator everyItem = summaries.iterator();
		while (everyItem.hasNext()) {
			GBCommoditySummary gbs = (GBCommoditySummary)everyItem.next();
			owner.items.add(gbs);
		}
		owner.uiHandler.sendEmptyMessage(0);
		owner.notifyDataSetChanged();
	}
	@Override
	public void onStoped() {
	}
}

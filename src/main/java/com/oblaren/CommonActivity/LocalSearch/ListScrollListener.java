/*
 * Uses scroll callbacks to notice when the result list's measured height changes, and recomputes
 * list visibility only when it does.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
	//--------------------------------------------------------------------------
	// internal state
	//--------------------------------------------------------------------------
	
	final LocalSearchController activity;
	
	//--------------------------------------------------------------------------
	// constructor
	//--------------------------------------------------------------------------
	
	ListScrollListener(LocalSearchController activity) {
		this.activity = activity;
	}
	
	//--------------------------------------------------------------------------
	// scroll callbacks
	//--------------------------------------------------------------------------
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {	
		// savedIndex holds the last height seen here; for example, once 400 is stored, further
		// calls at 400 do nothing and a change to 520 triggers exactly one update and stores 520.
		if (activity.resultList.getMeasuredHeight() != activity.savedIndex) {
			activity.savedIndex = activity.resultList.getMeasuredHeight();
			
			activity.updateListVisibility();
		}		
	}
}

/*
 * Uses scroll callbacks to notice when the result list's measured height changes, caching the last
 * height in inputState so suggestion visibility is refreshed only after a change.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.widget.AbsListView;

class ScrollHeightListener implements AbsListView.OnScrollListener {
	final LocalSearchActivity activity;
	ScrollHeightListener(LocalSearchActivity activity) { this.activity = activity; }

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
        if (activity.resultList.getMeasuredHeight() != activity.inputState) {
            activity.inputState = activity.resultList.getMeasuredHeight();
            activity.refreshSuggestionsVisibility();
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {}
}

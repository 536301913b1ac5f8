/*
 * Routes taps in the two-entry action grid of an expanded application row. Every tap first
 * collapses the row. Index 0 then runs the result and index 1 starts its deletion through the
 * adapter. The indices follow the order in which SearchResultAdapter.initAppItems fills appItems.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.view.View;
import android.widget.AdapterView;

import com.oblaren.CommonActivity.LocalSearch.sources.SearchResult;

class AppGridItemClickListener implements AdapterView.OnItemClickListener
{
	final SearchResultAdapter owner;
	final SearchResultHolder viewHolder;
	final SearchResult result;
	
	AppGridItemClickListener( SearchResultAdapter owner, SearchResultHolder viewHolder, SearchResult result )
	{
		this.owner = owner;
		this.viewHolder = viewHolder;
		this.result = result;
	}
	
    public void onItemClick(AdapterView av, View view, int index, long keyid) {
    	owner.hideRowDetail(viewHolder.headerLayout, viewHolder.position);
    	
        switch (index) {
            case 0:
                owner.activateResult(result);
                break;
            case 1:
                owner.onResultActivated(result);
                break;
        }
    }
}

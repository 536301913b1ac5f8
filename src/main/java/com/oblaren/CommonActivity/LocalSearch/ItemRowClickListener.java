/*
 * Handles taps on a whole row through the holder in its tag. A row showing its action header
 * collapses, and any other row runs its result directly without opening the grid.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.view.View;

class ItemRowClickListener implements View.OnClickListener
{
	final SearchResultAdapter owner;
	
	ItemRowClickListener( SearchResultAdapter owner )
	{
		this.owner = owner;
	}
	
	public void onClick(View row) {
        SearchResultHolder holder = (SearchResultHolder)row.getTag();
        if (holder.headerLayout.getVisibility() == View.VISIBLE) {
            owner.hideRowDetail(holder.headerLayout, holder.position);
        } else {
            owner.openResult(holder.position);
        }
    }
}

/*
 * Handles taps on a row's thumbnail, whose tag is the row holder. Contacts whose id starts with
 * "-" are activated at once, while every other row toggles its action grid. The position check
 * guards against a holder left over from a longer result list.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.view.View;

import com.oblaren.CommonActivity.LocalSearch.sources.ContactResult;

class ItemIconClickListener implements View.OnClickListener
{
	final SearchResultAdapter owner;
	
	ItemIconClickListener( SearchResultAdapter owner )
	{
		this.owner = owner;
	}
	
	public void onClick(View contactView) {
        SearchResultHolder holder = (SearchResultHolder)contactView.getTag();
    	boolean openSubView = true;
    	if ( holder.position < owner.results.size() && owner.results.get(holder.position) instanceof ContactResult ) {
	        ContactResult result = (ContactResult)owner.results.get(holder.position);
	        String contactId = result.getContactId();
	        if ( contactId.startsWith("-") ) {
	        	openSubView = false;
	        	owner.openResult( holder.position );
	        }
        }
        
        if ( openSubView )
        	owner.toggleRow(holder);
    }
}

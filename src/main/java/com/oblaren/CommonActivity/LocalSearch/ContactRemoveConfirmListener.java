/*
 * Positive-button handler of the contact removal dialog from onResultActivated. It deletes the
 * contact through the result and then removes it from the adapter list, updating the view and the
 * pending count.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.content.DialogInterface;

import com.oblaren.CommonActivity.LocalSearch.sources.SearchResult;

class ContactRemoveConfirmListener implements DialogInterface.OnClickListener
{
	final SearchResultAdapter owner;
	final SearchResult result;
	
	ContactRemoveConfirmListener( SearchResultAdapter owner, SearchResult result )
	{
		this.owner = owner;
		this.result = result;
	}
	
	public void onClick(DialogInterface arg0, int arg1) {
		result.delete();
        owner.removeResult(result);
    }
}

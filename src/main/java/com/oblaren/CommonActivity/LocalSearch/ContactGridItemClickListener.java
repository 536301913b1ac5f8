/*
 * Routes taps in the five-entry contact action grid after collapsing the row; indices follow
 * initContactItems: call, edit, SMS, share and delete. Calling looks up the contact's numbers
 * first. One number is dialled directly, several go to a choice dialog, and none dials an empty
 * number. The share entry sends an SMS whose body holds the name and the first number.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.view.View;
import android.widget.AdapterView;

import com.oblaren.CommonActivity.LocalSearch.sources.SearchInfo;
import com.oblaren.CommonActivity.LocalSearch.sources.SearchResult;

import java.util.List;

class ContactGridItemClickListener implements AdapterView.OnItemClickListener
{
	final SearchResultAdapter owner;
	final SearchResultHolder viewHolder;
	final SearchResult result;
	
	ContactGridItemClickListener( SearchResultAdapter owner, SearchResultHolder viewHolder, SearchResult result )
	{
		this.owner = owner;
		this.viewHolder = viewHolder;
		this.result = result;
	}
	
    public void onItemClick(AdapterView av, View view, int index, long keyid) {
    	owner.hideRowDetail(viewHolder.headerLayout, viewHolder.position);
    	
        switch (index) {
        	case 0: {
    			// Numbers are fetched by the result key. Each entry is a package-level
    			// SearchResult whose title is the number, not the sources type held in result.
    			List phones = SearchResultAdapter.queryContactPhones( owner.context, result.getKey() );
            	String phone;
            	if ( phones.size() == 1 ) {
                	phone = ((com.oblaren.CommonActivity.LocalSearch.SearchResult)phones.get( 0 )).title;
    				owner.call( phone );
    				owner.onResultBound(result);
            	} else if ( phones.size() > 1 ) {
            		// onResultBound is not called on this branch.
            		TypeChoiceDialog dialog = new TypeChoiceDialog( owner.context, phones );
            		dialog.show();
            	} else {
    				owner.call( "" );
    				owner.onResultBound(result);
            	}
            	break;
        	}
            case 1:
                owner.editResult(result);
                break;
            case 2: {
            	// Uses the first action's title as the recipient, or an empty string when the
            	// result has no actions.
            	String phone = result.getActions().size() > 0 ? 
            			((SearchInfo)result.getActions().get( 0 )).title : "";
            	owner.sendSmsTo( phone );
                owner.onResultBound( result );
            	break;
            }
            case 3: {
            	String phone = result.getActions().size() > 0 ? 
            			((SearchInfo)result.getActions().get( 0 )).title : null;
            	String name = result.getDisplayName();
            	owner.sendSms( name, phone );
                owner.onResultBound( result );
            	break;
            }
            case 4:
            	owner.onResultActivated( result );
            	break;
        }
    }
}

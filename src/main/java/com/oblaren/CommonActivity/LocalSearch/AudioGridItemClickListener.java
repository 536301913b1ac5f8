/*
 * Routes taps in the three-entry action grid of an expanded audio row, after collapsing the row.
 * Index 0 runs the result, index 1 opens a content pick for the result's URI and records it in
 * history, and index 2 starts deletion behind a confirmation dialog. The order matches
 * initAudioItems.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.oblaren.CommonActivity.LocalSearch.sources.AudioResult;
import com.oblaren.CommonActivity.LocalSearch.sources.SearchResult;

class AudioGridItemClickListener implements AdapterView.OnItemClickListener
{
	final SearchResultAdapter owner;
	final SearchResultHolder viewHolder;
	final SearchResult result;
	
	AudioGridItemClickListener( SearchResultAdapter owner, SearchResultHolder viewHolder, SearchResult result )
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
            	Uri uri = ((AudioResult)result).getUri();
                owner.startAudioPick(uri);
                // Recorded here because the pick intent does not go through activateResult, which
                // would otherwise write the history entry.
                owner.onResultBound(result);
                break;
            case 2:
        		owner.onResultActivated(result);
        }
    }
}

/*
 * Drives the search from edits to the input field. Before a change it records the cursor position;
 * after it, it compares the new text with the last searched text, pausing the old search,
 * resetting the result count and refreshing results when they differ, or clearing results when the
 * field is empty.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher3 implements TextWatcher {
	//--------------------------------------------------------------------------
	// internal state
	//--------------------------------------------------------------------------
	
	final LocalSearchController activity;
	
	//--------------------------------------------------------------------------
	// constructor
	//--------------------------------------------------------------------------
	
	SearchTextWatcher3(LocalSearchController activity) {
		this.activity = activity;
	}
	
	//--------------------------------------------------------------------------
	// handling
	//--------------------------------------------------------------------------
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		activity.selectionPosition = activity.inputEdit.getSelectionStart();
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		final int srcLen;
		// srcLen is 1 when the previous query was null or empty and 0 otherwise; it only decides
		// whether the layout animation plays.
		if (activity.queryText != null && activity.queryText.length() != 0) {
			srcLen = 0;
		} else {
			srcLen = 1;
		}
		
		final int dstLen;
		activity.queryText = activity.inputEdit.getText().toString();
		// The clear button is shown before the same-query check, so it stays visible even when the
		// search is skipped, and is hidden again only in the empty branch.
		activity.clearButton.setVisibility(View.VISIBLE);
		dstLen = activity.queryText.length();
		
		// bypass same query
		if (dstLen == 0 || !activity.pendingText.equals(activity.queryText)) {
			// Example: typing a into an empty field gives srcLen 1, dstLen 1 and pendingText
			// empty, so the search restarts with the animation; setting a again matches
			// pendingText and is skipped, while an empty field always passes.
			activity.pauseSearch();
			activity.pendingCount = 0;
			
			// animation if prev length was 0
			if (srcLen != 0) {
				activity.resultList.startLayoutAnimation();
			}
			
			// Empty input resets pendingText, hides the clear button again and restores full alpha.
			if (dstLen == 0) {
				activity.pendingText = "";
				activity.clearButton.setVisibility(View.GONE);
				activity.listAdapter.clearResults();
				activity.applyAlpha(255);
				
				activity.updateListVisibility();
			} else {
				activity.pendingText = activity.queryText;
				
				activity.attachAdapter();
				activity.refreshResults();
				
				// The alpha travels as message 15597569 with its value in arg1, which
				// SearchHandler passes to applyAlpha.
				if (activity.shouldChangeAlpha) {
					Message message = activity.uiHandler.obtainMessage();
					message.arg1 = activity.alphaForText(activity.queryText);
					message.what = 15597569;
					message.sendToTarget();
				}
			}
		}
	}
}

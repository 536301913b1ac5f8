/*
 * Applies each message from the search workers and runnables to the controller's views. Results
 * arrive one at a time as message 24, are buffered in resultItems and flushed to the adapter in
 * batches of eight, or whatever remains on message 18; other codes show the input, commit the
 * engine's first candidate, clear results or set the alpha. Once the controller is marked
 * destroyed, every message is ignored.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.oblaren.CommonActivity.LocalSearch.sources.SearchResult;
import com.oblaren.gbime.engine.ImeSession;

class SearchHandler extends Handler {
	//--------------------------------------------------------------------------
	// internal state
	//--------------------------------------------------------------------------
	
	final LocalSearchController activity;
	
	//--------------------------------------------------------------------------
	// constructor
	//--------------------------------------------------------------------------
	
	SearchHandler(LocalSearchController activity) {
		this.activity = activity;
	}
	
	//--------------------------------------------------------------------------
	// displaying
	//--------------------------------------------------------------------------
	
	private void flushResults(int minCount) {
		// Flushes only in a nonzero search mode and when the buffer holds at least minCount items;
		// with minCount 8, results one to seven wait and the eighth pushes all eight, while
		// message 18 passes 1 to flush any remainder.
		if (activity.searchMode != 0 && activity.resultItems.size() >= minCount) {
			activity.resultList.setVisibility(View.VISIBLE);
			activity.listAdapter.setResults(activity.resultItems, activity.queryText);
			activity.resultItems.clear();
		}
	}
	
	//--------------------------------------------------------------------------
	// handling
	//--------------------------------------------------------------------------
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// Once input focus is enabled, every incoming message stops the progress overlay,
		// including messages ignored below.
		if (activity.inputFocusEnabled) {
			ProgressOverlay.stop();
		}
		
		if (!activity.destroyed) {
			switch (msg.what) {
			case 7:
				activity.commitFirstCandidate();
				break;
					
			// show input
			case 9:
				activity.inputFocusEnabled = true;
				ProgressOverlay.stop();
				activity.requestInputFocus();
				activity.inputEdit.requestFocus();
				activity.updateListVisibility();
				activity.checkFirstStart();
				break;
					
			// show input, then commit the engine's first candidate once idle
			case 25:
				activity.inputFocusEnabled = true;
				ProgressOverlay.stop();
				activity.requestInputFocus();
				activity.inputEdit.requestFocus();
				activity.updateListVisibility();
				activity.checkFirstStart();
				// The commit waits for the idle queue instead of running at once as in case
				// 7.
				activity.deferredHandler.postIdle(new IdleRunnable(this));
				break;
					
			case 24:
				activity.resultItems.add((SearchResult) msg.obj);
				++activity.pendingCount;
				
				flushResults(8);
				activity.updateListVisibility();
				break;
					
			case 20:
				activity.listAdapter.clearResults();
				activity.resultItems.clear();
				break;
					
			case 32:
				activity.resultItems.clear();
				activity.updateListVisibility();
				
				// Message 9 is sent only if the input has not been shown yet, so a stop does not
				// repeat the focus handling.
				if (!activity.inputFocusEnabled) {
					activity.uiHandler.sendEmptyMessage(9);
				}
				break;

			case 18:
				ImeSession.addPhrase(activity.queryText);
				ProgressOverlay.stop();
				flushResults(1);
				break;
				
			case 15597569:
				activity.applyAlpha(msg.arg1);
				break;

			default:
				break;
			}
		}
	}
}

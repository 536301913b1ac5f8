/*
 * Runs one local search off the UI thread and reports progress to its SearchController through
 * numbered messages. run returns at once if the owner is closed; otherwise it posts 20 and, if
 * that post returns true, calls matches, which asks SearchManager2 for the source types chosen by
 * mode. Results arrive through the SearchCallback methods and are forwarded to the owner.
 * searcher.trash runs on every exit path of run.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.content.Context;

import com.oblaren.CommonActivity.LocalSearch.sources.SearchCallback;
import com.oblaren.CommonActivity.LocalSearch.sources.SearchManager2;
import com.oblaren.CommonActivity.LocalSearch.sources.SearchResult;

class SearchThread extends Thread implements SearchCallback {
	
	private final SearchController owner;
	private final SearchManager2 searcher;
	private final int mode;
	private final String query;
	private volatile boolean cancelled = false;

	public SearchThread(SearchController owner, Context context, int mode, String query) {

		this.owner = owner;
		this.searcher = new SearchManager2(context, this);
		this.mode = mode;
		this.query = query;
	}
	
	private boolean matches() {
		
		boolean result = false;
		// A null or empty query, or a mode other than 0 to 3, returns false without searching.
		// Mode 0 requests types 2, 1 and 3; mode 1 requests 2, mode 2 requests 1, and mode 3
		// requests 3.
		if (query != null && query.length() > 0) {
			
			if (mode == 0) {
				final int[] searchTypes = {
						2,
						1,
						3
				};
				if (searcher.search(query, searchTypes)) {
					result = searcher.hasResults();
				}
			}
			else if (mode == 1) {
				final int[] searchTypes = {
						2
				};
				if (searcher.search(query, searchTypes)) {
					result = searcher.hasResults();
				}
			}
			else if (mode == 2) {
				final int[] searchTypes = {
						1
				};
				if (searcher.search(query, searchTypes)) {
					result = searcher.hasResults();
				}
			}
			else if (mode == 3) {
				final int[] searchTypes = {
						3
				};
				if (searcher.search(query, searchTypes)) {
					result = searcher.hasResults();
				}
			}
		}
		
		return result;
	}

	@Override
	public void onFinished(boolean success) {
		owner.postMessage(2);
	}

	@Override
	public void onResultAdded(SearchResult result) {
		owner.postResult(result);
	}

	@Override
	public void onResultRemoved(SearchResult result) {
		//not interested
	}

	@Override
	public void onQueryChanged(String query) {
		owner.postMessage(0);
	}

	public final void cancel() {
		// Volatile, so that run sees a cancel made from another thread.
		this.cancelled = true;
		searcher.cancelAll();
	}

	@Override
	public final void run() {
		
		try {
			
			if (owner.isClosed()) {
				return;
			}
			
			if (owner.postMessage(20)) {
				
				if (matches()) {
					owner.postMessage(18);
				}
				else if (!cancelled) {
					owner.postMessage(20);
				}
				else {
					return;
				}
				
				owner.postMessage(32);
				
			}
			
		}
		finally {
			searcher.trash();
		}
	}

}

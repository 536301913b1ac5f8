package com.oblaren.CommonActivity.LocalSearch.sources;

/**
 * Callback a result is created with; sources implement it to react to each new result.
 */
public interface ResultListener {
	public void onResultAdded(SearchResult result);
}

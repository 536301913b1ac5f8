package com.oblaren.CommonActivity.LocalSearch.sources;

/**
 * Callback a result is created with; sources implement it to react when a result asks to be
 * deleted.
 */
public interface ResultListener {
	public void onDeleteRequested(SearchResult result);
}

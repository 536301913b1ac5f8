/*
 * Receives a source's added and removed results, and a clear request on cancel.
 */
package com.oblaren.CommonActivity.LocalSearch.sources;

public interface SearchListener
{
	public abstract void onResultAdded(SearchResult searchresult);
	public abstract void onResultRemoved(SearchResult searchresult);
	public abstract void onClear();
}

/*
 * Gets search progress from SearchManager2: the new query, results added or removed, and the
 * outcome.
 */
package com.oblaren.CommonActivity.LocalSearch.sources;

public interface SearchCallback
{
	public abstract void onQueryChanged(String s);

    public abstract void onResultAdded(SearchResult result);
    
    public abstract void onResultRemoved(SearchResult searchresult);
   
	public abstract void onFinished(boolean flag);
	
}

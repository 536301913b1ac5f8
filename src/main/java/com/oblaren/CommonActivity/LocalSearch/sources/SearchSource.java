/*
 * Common frame for the search sources: search screens the query and delegates to doSearch, while
 * subclasses report hits through addResult and poll isNotCancelled. The results list and listener
 * are handed in by the owner and may be shared with other sources.
 */
package com.oblaren.CommonActivity.LocalSearch.sources;

import android.content.Context;

import java.util.List;

public abstract class SearchSource implements ResultListener{
	
	/**
	 * Volatile so a cancel from another thread is seen at the searching thread's next check.
	 */
	private volatile boolean cancelled = false;
	private boolean hasResults = false;
	private final Context mContext;
	private final List results;
	private final SearchListener listener;
	
	protected SearchSource(Context mContext, List results, SearchListener listener) {
		this.mContext = mContext;
		this.results = results;
		this.listener = listener;
		cancelled = false;
		hasResults = false;
	}
	
	/**
	 * Rejects queries containing characters that could break a query selection.
	 */
	private final boolean isSafeQuery(String str)
	{
		return !str.contains(new String("%")) && !str.contains(new String("'")) && !str.contains(new String("\"")) && !str.contains(new String("\\")) && !str.contains(new String("/")) && !str.contains(new String("_"));
	}
	
	protected abstract int doSearch(String query);
	
	/**
	 * Resets the cancel flag first, so only a cancel issued during this run stops it. A trimmed
	 * query that is empty or holds a listed character returns -2, and an exception from doSearch
	 * is printed and also yields -2.
	 */
	public final int search(String s)
	{
		int result = -2;
		cancelled = false;
		hasResults = false;
		s = s.trim();
		if(isSafeQuery(s))
		{
			if(s.length() == 0)
			{
				return -2;
			} else
			{
				try
				{
					result = doSearch(s);
				}catch(Exception exception)
				{
					exception.printStackTrace();
				}
				return result;
			}
		} else
		{
			return -2;
		}
	}
	
	/**
	 * Each call made while cancelled sends onClear again.
	 */
	protected final boolean isNotCancelled()
	{
		if(cancelled)
		{
			if(listener != null)
			{
				listener.onClear();
			}
			return false;
		} else
		{
			return true;
		}
	}
	
	protected final Context getContext()
	{
		return mContext;
	}
	
	protected final void addResult(SearchResult obj)
	{
		hasResults = true;
		if(results != null)
			results.add(obj);
		if(listener != null)
		{
			listener.onResultAdded(obj);
		}
	}
	
	/**
	 * Only notifies the listener; the shared list keeps the entry.
	 */
	protected final void removeResult(SearchResult obj)
	{
		if(listener != null)
		{
			listener.onResultRemoved(obj);
		}
	}

	
	public final void cancel()
	{
		cancelled = true;
	}
}

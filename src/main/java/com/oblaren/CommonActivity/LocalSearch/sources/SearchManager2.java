/*
 * Runs one query across search sources picked by numeric code and relays their results to a
 * SearchCallback. Every source gets this object as listener and the same results list, so each
 * addResult lands in that list and is forwarded. search calls the sources one after another on the
 * calling thread, while cancelAll can stop them from elsewhere.
 */
package com.oblaren.CommonActivity.LocalSearch.sources;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchManager2 implements SearchListener
{
	/**
	 * Copy-on-write so cancelAll can iterate it while search changes or walks it on another
	 * thread.
	 */
	private final List sourceList = new CopyOnWriteArrayList();
	private final List results = new ArrayList();
	
	private AppSearch mainSource = null;
	private ContactSearchSource contactSource = null;
	private AudioSearch thirdSource = null;
	private StorageSearch fourthSource = null;
	
	private SearchCallback listener = null;
	
	public SearchManager2(Context context, SearchCallback searchCallback)
	{
		mainSource = new AppSearch(context, results, this);
		contactSource = new ContactSearchSource(context, results, this);
		thirdSource = new AudioSearch(context, results, this);
		fourthSource = new StorageSearch(context, results, this);
		
		this.listener = searchCallback;
	}
	
	/**
	 * Codes 1 to 4 give the AppSearch, ContactSearchSource, AudioSearch and StorageSearch
	 * instances; any other code gives null and is ignored.
	 */
	private final SearchSource sourceFor(int sourceCode)
	{
		SearchSource ret = null;
		switch(sourceCode)
		{
		case 1:
			ret = mainSource;
			break;
		case 2:
			ret = contactSource;
			break;
		case 3:
			ret = thirdSource;
			break;
		case 4:
			ret = fourthSource;
			break;
		default:
			ret = null;
			break;
		}
		
		return ret;
	}
	
	@Override
	public void onClear() 
	{
		this.results.clear();
	}
	
	/**
	 * Returns false with no callback when str is empty or null, sourceCodes is null, or no code
	 * maps to a source. Duplicate codes run a source once: {2, 2, 9} runs only the contact source.
	 * A -1 from any source clears results and sends onFinished(false); otherwise onFinished(true)
	 * follows the last source.
	 */
	public final boolean search(String str, int[] sourceCodes)
	{
		boolean ret = false;
		synchronized(sourceList)
		{
			sourceList.clear();
			results.clear();
			
			if (str != null && str.length() > 0)
			{
				
				if(sourceCodes == null)
				{
					ret = false;
				}
				else
				{
					for (int i: sourceCodes)
					{
						SearchSource source = sourceFor(i);
						if (source != null)
							if (!sourceList.contains(source))
								sourceList.add(source);
					}
			
					if (!sourceList.isEmpty())
					{
						if (listener != null)
						{
							listener.onQueryChanged(str);
						}
						
						for (int i = 0; i < sourceList.size(); i++)
						{
							SearchSource source = (SearchSource) sourceList.get(i);
							if (source.search(str) == -1)
							{
								results.clear();
								if(listener != null)
									listener.onFinished(false);
								return false;
							}
						}
						
						if(listener != null)
							listener.onFinished(true);
						return true;
					}
				}
			}
		}
		
		return ret;
	}
	
	@Override
	public final void onResultAdded(SearchResult result) {
		if (listener != null)
		{
			listener.onResultAdded(result);
		}
	}
	
	@Override
	public void onResultRemoved(SearchResult searchresult) {
		if (listener != null)
		{
			listener.onResultRemoved(searchresult);
		}
	}
	
	public final boolean hasResults()
	{
		return results.isEmpty() == false;
	}
	
	/**
	 * Sets each selected source's cancel flag, which the running source notices at its next
	 * isNotCancelled check.
	 */
	public final void cancelAll()
	{
		try
		{
			for(Object source : sourceList)
				((SearchSource)source).cancel();
		}catch(Exception exception)
		{
			;
		} 
		catch(Error error)
		{
			;
		}
	}
	
	public final void trash()
	{
		mainSource.trash();
		mainSource = null;
		contactSource.trash();
		contactSource = null;
		thirdSource.trash();
		thirdSource = null;
		fourthSource.trash();
		fourthSource = null;
		
		this.sourceList.clear();
		this.results.clear();
		
	}
}

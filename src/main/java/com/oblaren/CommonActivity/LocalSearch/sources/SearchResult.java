/*
 * Base for one search hit: keeps the owning source, the context and an ordered list of SearchInfo
 * actions, while subclasses supply icon, type, name, key, intent, click handling and the existence
 * check. delete only forwards to the owner's onDeleteRequested, so subclasses that remove data
 * call super.delete first.
 */
package com.oblaren.CommonActivity.LocalSearch.sources;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.oblaren.CommonActivity.LocalSearch.SearchType;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchResult {
	private final List actions = new ArrayList();
	private final ResultListener owner;
	private final Context mContext;
	
	protected SearchResult(ResultListener listener, Context context) {
		owner = listener;
		mContext = context;
	}
	
	public void delete()
	{
		owner.onDeleteRequested(this);
	}

	public abstract void onClick();
	public abstract Drawable getIcon();
	public abstract SearchType getType();
	public abstract String getDisplayName();
	public List getActions()
	{
		return actions;
	}
	
	/**
	 * addToFirst puts the action at index 0; otherwise it is appended.
	 */
	public void addAction(String action, String tag, boolean addToFirst)
	{
		actions.add(addToFirst ? 0 : actions.size(), new SearchInfo(this, action, tag));
	}

	public abstract String getKey();
	public abstract boolean exists();
	protected Context getContext()
	{
		return mContext;
	}
	public abstract Intent getIntent();
}

/*
 * Holds the Context given at construction and hands it to subclasses through getContext.
 */
package com.oblaren.CommonActivity.LocalSearch.sources;

import android.content.Context;

public abstract class BaseSource {
	private Context mContext;
	
	protected BaseSource(Context ctx)
	{
		mContext = ctx;
	}
	
	protected Context getContext()
	{
		return mContext;
	}
}

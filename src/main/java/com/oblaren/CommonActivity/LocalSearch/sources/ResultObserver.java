/*
 * Watches a contact URI for a ContactSearchSource and, on any change, removes that source's
 * pending contact result once the contact no longer exists.
 */
package com.oblaren.CommonActivity.LocalSearch.sources;

import android.database.ContentObserver;
import android.os.Handler;

class ResultObserver extends ContentObserver
{
	final ContactSearchSource source;
	
	public ResultObserver(ContactSearchSource owner, Handler handler)
	{
		super(handler);
		source = owner;
	}
	
	@Override
	public void onChange(boolean selfChange)
	{
		super.onChange(selfChange);
		if(source.current != null && !source.current.exists())
		{
			source.removeResult(source.current);
			source.current = null;
		}
	}
}

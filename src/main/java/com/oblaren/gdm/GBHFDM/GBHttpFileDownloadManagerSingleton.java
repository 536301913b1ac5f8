/*
 * Holds one shared download manager with a pool size of five, created on the first createInstance
 * call; getInstance returns null until createInstance has run, and later createInstance calls
 * ignore their context.
 */
package com.oblaren.gdm.GBHFDM;

import android.content.Context;

import com.oblaren.gfc.GBMiscUtils.singleton.GBSingleton;

public final class GBHttpFileDownloadManagerSingleton extends GBSingleton
{
	public final static int THREAD_POOL_SIZE = 5;
	
	private static GBHttpFileDownloadManager _instance = null;
	
	public static final GBHttpFileDownloadManager createInstance(Context context)
	{
		if(_instance == null)
		{
			_instance = new GBHttpFileDownloadManager(context, THREAD_POOL_SIZE);
		}
		return _instance;
	}
	
	public static final GBHttpFileDownloadManager getInstance()
	{
		return _instance;
	}
	
	@Override
	public void trash()
	{
	}
}

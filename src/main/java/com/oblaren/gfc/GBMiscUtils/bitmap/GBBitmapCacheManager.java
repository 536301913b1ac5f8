/*
 * Keeps one shared cache of reusable bitmaps, grouped first by an owner string and then by a
 * width-and-height key, so repeated requests for the same owner and size get the same Bitmap
 * instead of a new allocation. The single instance is built by createInstance from a Context,
 * which also fixes a square maximum size from the screen; getInstance returns null until
 * createInstance has run. Bitmaps are recycled and dropped either one at a time through
 * removeBitmapCached or all together through trash, after which the cache is empty but can still
 * be used.
 */
package com.oblaren.gfc.GBMiscUtils.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.oblaren.gfc.GBMiscUtils.singleton.GBSingleton;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class GBBitmapCacheManager extends GBSingleton {
	private static GBBitmapCacheManager _instance = null;
	
	/**
	 * Maps each owner to its own HashMap of size key to Bitmap; an owner's inner map is removed
	 * once its last bitmap is removed.
	 */
	private final HashMap mBitmapCache;
	
	/**
	 * Side length of the square bitmaps handed out by the max-size methods, fixed at construction.
	 */
	private final int mMaxBitmapSize;
	
	private GBBitmapCacheManager(Context context){
		mBitmapCache = new HashMap();
		
		Resources res = context.getApplicationContext().getResources();
		int sizeMax = res.getDisplayMetrics().widthPixels;
		final int sizeHeight = res.getDisplayMetrics().heightPixels;
		// Takes the larger screen dimension, so portrait and landscape give the same value.
		if(sizeMax <= sizeHeight){
			sizeMax = sizeHeight;
		}
		// Rounds up to the next of 800, 960, 1024, 1280, 1440, 1600 or 1920; a value from 1 to 480
		// or above 1920 is kept as is, and zero or less becomes 800, so 1080x1920 gives 1920 and
		// 600x1024 gives 1024.
		if(sizeMax <= 0 || sizeMax > 480){
			if(sizeMax <= 800){
				sizeMax = 800;
			}
			else if(sizeMax <= 960){
				sizeMax = 960;
			}
			else if(sizeMax <= 1024){
				sizeMax = 1024;
			}
			else if(sizeMax <= 1280){
				sizeMax = 1280;
			}
			else if(sizeMax <= 1440){
				sizeMax = 1440;
			}
			else if(sizeMax <= 1600){
				sizeMax = 1600;
			}
			else if(sizeMax <= 1920){
				sizeMax = 1920;
			}
		}
		
		mMaxBitmapSize = sizeMax; 
	}
	
	public final static GBBitmapCacheManager createInstance(Context context){
		if(_instance == null){
			_instance = new GBBitmapCacheManager(context);
		}
		return _instance;
	}
	public final static GBBitmapCacheManager getInstance(){
		return _instance;
	}
	
	/**
	 * Gives a key such as "320_240" for width 320 and height 240.
	 */
	private final static String getSizeKey(int width, int height){
		return (""+width+"_"+height);
	}
	
	public final Bitmap applyBitmapCachedBySize(String owner, int width, int height){
		return applyBitmapCachedBySize(owner, width, height, Bitmap.Config.ARGB_8888);
	}
	
	public final Bitmap applyBitmapCachedBySize(String owner, 
			int width, int height, Bitmap.Config config){
		HashMap map = (HashMap)mBitmapCache.get(owner);
		if(map == null){
			map = new HashMap();
			mBitmapCache.put(owner, map);
		}
		
		String key = getSizeKey(width, height);
		Bitmap bitmap = (Bitmap)map.get(key);
		// The config is used only when the bitmap is first created; a later call with the same
		// owner and size returns the cached one whatever config it passes.
		if(bitmap == null){
			bitmap = Bitmap.createBitmap(width, height, config);
			map.put(key, bitmap);
		}
		
		return bitmap;
	}
	
	public Bitmap applyBitmapCachedMaxSize(String owner){
		return applyBitmapCachedBySize(owner, mMaxBitmapSize, mMaxBitmapSize, Bitmap.Config.ARGB_8888);
	}
	public Bitmap applyBitmapCachedMaxSize(String owner, Bitmap.Config config){
		return applyBitmapCachedBySize(owner, mMaxBitmapSize, mMaxBitmapSize, config);
	}
	
	public final int getMaxBitmapSize(){
		return mMaxBitmapSize;
	}
	/**
	 * Not cached, so neither removeBitmapCached nor trash will ever recycle the returned bitmap.
	 */
	public final Bitmap newBitmapMaxSize(Bitmap.Config config){
		Bitmap bitmap = Bitmap.createBitmap(mMaxBitmapSize, 
				mMaxBitmapSize, config);
		
		return bitmap;
	}
	
	public final void removeBitmapCached(String owner, int width, int height){
		HashMap map = (HashMap)mBitmapCache.get(owner);
		if(map != null){
			String key = getSizeKey(width, height);
			Bitmap bitmap = (Bitmap)map.get(key);
			if(bitmap != null){
				if(!bitmap.isRecycled()){
					bitmap.recycle();
				}
				
				map.remove(key);
				// Removing an empty owner map keeps owners with no bitmaps out of the outer map.
				if(map.isEmpty()){
					mBitmapCache.remove(owner);
				}
			}
		}
	}
	public final void removeBitmapCachedMaxSize(String owner){
		removeBitmapCached(owner, mMaxBitmapSize, mMaxBitmapSize);
	}
	
	@Override
	public final void trash() {
		// Recycles every cached bitmap of every owner, then empties both levels; _instance stays
		// set, so later requests create fresh bitmaps.
		Set key = mBitmapCache.keySet();
		for(Iterator it = key.iterator(); it.hasNext(); ){
			final String owner = (String)it.next();
			final HashMap map = (HashMap)mBitmapCache.get(owner);
			Set key2 = map.keySet();
			for(Iterator it2 = key2.iterator(); it2.hasNext(); ){
				final String sizeKey = (String)it2.next();
				final Bitmap bitmap = (Bitmap)map.get(sizeKey);
				if(!bitmap.isRecycled()){
					bitmap.recycle();
				}
			}
			map.clear();
		}
		mBitmapCache.clear();
	}
}

/*
 * Works out the same square maximum bitmap size as the cache manager, from the screen's larger
 * dimension rounded up to a step between 800 and 1920, and creates bitmaps of that size that
 * nothing caches.
 */
package com.oblaren.gfc.GBMiscUtils.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

public final class GBMaxSizeBitmap {
	private final int mMaxBitmapSize;
	
	public GBMaxSizeBitmap(Context context){
		Resources res = context.getApplicationContext().getResources();
		int sizeMax = res.getDisplayMetrics().widthPixels;
		final int sizeHeight = res.getDisplayMetrics().heightPixels;
		if(sizeMax <= sizeHeight){
			sizeMax = sizeHeight;
		}
		// Same rounding as the cache manager: 2560x1600 keeps 2560, 320x480 keeps 480, and a size
		// of zero or less becomes 800.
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
	
	public final int getMaxBitmapSize(){
		return mMaxBitmapSize;
	}
	public final Bitmap newBitmapMaxSize(Bitmap.Config config){
		Bitmap bitmap = Bitmap.createBitmap(mMaxBitmapSize, 
				mMaxBitmapSize, config);
		
		return bitmap;
	}
}

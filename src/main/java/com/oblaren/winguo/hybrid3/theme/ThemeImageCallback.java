/*
 * Forwards non-null bitmaps from the loader to ImageLoadHandler, keyed by tag. The handler is
 * created in the constructor, so it runs on the looper of the thread that built this callback.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ThemeImageCallback implements BitmapCallback{
	final CommodityGridAdapter owner;
	
	Handler mHandle;
	
	ThemeImageCallback(CommodityGridAdapter owner){
		this.owner = owner;
		mHandle = new ImageLoadHandler(this);
	}
	
	@Override
	public void onBitmapLoaded(String key, Bitmap bmp) {
		if (bmp != null){
			Message message = mHandle.obtainMessage();
			message.obj = bmp;
			Bundle bundle = new Bundle();
			bundle.putString("key", key);
			message.setData(bundle);
			message.sendToTarget();
		}
	}

}

/*
 * Receives decoded thumbnails through onBitmapLoaded and hands them to ThumbnailHandler with the
 * image path under "key", so the view update runs on the handler's thread. A null bitmap is
 * dropped, which leaves the cell as getView left it.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ThumbnailCallback implements BitmapCallback {
	
	final ThemeAdapter adapter;
	
	Handler mHandle ;
	
	ThumbnailCallback(ThemeAdapter adapter) {
		this.adapter = adapter;
		mHandle = new ThumbnailHandler(this);
	}
	
	@Override
	public void onBitmapLoaded(String path, Bitmap bitmap) {
		
		if (bitmap != null){
			Message msg = mHandle.obtainMessage();
			msg.obj = bitmap;
			Bundle bundle = new Bundle();
			bundle.putString("key", path);
			msg.setData(bundle);
			msg.sendToTarget();
		}
	}

}

/*
 * Puts a loaded bitmap into the grid cell whose ImageView is tagged with the message's key, on the
 * handler's thread.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

class ImageLoadHandler extends Handler{
	final ThemeImageCallback owner;

	ImageLoadHandler(ThemeImageCallback owner){
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		// A missing grid drops the bitmap. A key no cell carries any more finds no view, so the
		// bitmap is dropped too.
		if (owner.owner.gridView == null){
			return;
		}
		Bitmap bmp = (Bitmap)message.obj;
		String key = message.getData().getString("key");
		ImageView image = (ImageView)owner.owner.gridView.findViewWithTag(key);
		if (image != null){
			image.setImageBitmap(bmp);
		}
	}

}

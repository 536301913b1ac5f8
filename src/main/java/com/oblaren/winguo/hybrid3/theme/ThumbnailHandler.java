/*
 * Puts a loaded thumbnail into whichever grid view currently carries its path as a tag, the tag
 * getView sets. If the cell has been rebound to another theme, or gridView is null after the
 * adapter is destroyed, the bitmap is discarded.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

class ThumbnailHandler extends Handler {
	
	final ThumbnailCallback owner;
	
	ThumbnailHandler(ThumbnailCallback owner) {
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		super.handleMessage(msg);

		if (owner.adapter.gridView != null) {
			
			Bitmap bitmap = (Bitmap) msg.obj;
			String key = msg.getData().getString("key");
			
			ImageView imageView = (ImageView) owner.adapter.gridView.findViewWithTag(key);
			
			if (imageView != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
	
}

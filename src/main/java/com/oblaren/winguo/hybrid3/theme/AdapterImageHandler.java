/*
 * Handles bitmaps posted by AdapterImageCallback on the handler's thread. It finds the grid cell
 * for each url and sets the bitmap on it. A message is dropped when the grid is null or when no
 * view carries that url.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

class AdapterImageHandler extends Handler {

	final AdapterImageCallback owner;

	AdapterImageHandler(AdapterImageCallback adapterImageCallback) {
		this.owner = adapterImageCallback;
	}

	/**
	 * 根据消息中的key在gridView中找到对应的imageView并设置图片
	 */
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (this.owner.adapter.activity.themeGrid != null) {
			Bitmap bitmap = (Bitmap) msg.obj;
			Bundle data = msg.getData();
			String url = data.getString("key");
			// getView tags each thumbnail with its path. A recycled cell now showing another theme
			// no longer matches, so a late bitmap is discarded.
			ImageView imageView = ((ImageView) this.owner.adapter.activity.themeGrid.findViewWithTag(url));
			if (imageView != null) {
				imageView.setImageBitmap(bitmap);
			}
		}

	}
}

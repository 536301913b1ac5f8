/*
 * Delivers the request key and the decoded bitmap once a load finishes; the bitmap may be null.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.graphics.Bitmap;

public interface BitmapCallback {

	/** 加载bitmap执行的回调接口 **/
	void onBitmapLoaded(String url, Bitmap bitmap);
}

/*
 * Forwards each non-null decoded bitmap to its handler. The bitmap becomes the message object and
 * its url goes under "key" in the message's data bundle.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class AdapterImageCallback implements BitmapCallback {

	final LocalThemeAdapter adapter;
	Handler mHandle;

	AdapterImageCallback(LocalThemeAdapter theAdapter) {
		this.adapter = theAdapter;
		// The handler is created with no looper argument, so it binds to the looper of the thread
		// that builds this callback.
		this.mHandle = new AdapterImageHandler(this);
	}

	@Override
	public void onBitmapLoaded(String url, Bitmap bitmap) {
		if (bitmap != null) {
			Message msg = mHandle.obtainMessage();
			msg.obj = bitmap;
			Bundle b = new Bundle();
			b.putString("key", url);
			msg.setData(b);
			msg.sendToTarget();
		}
	}
}

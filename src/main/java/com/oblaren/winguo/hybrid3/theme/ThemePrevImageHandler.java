/*
 * Applies a delivered preview bitmap to the view on the handler's thread and invalidates the view
 * so it redraws. The destroyed check is repeated because the view may be destroyed between posting
 * and delivery; the bitmap is then recycled instead.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class ThemePrevImageHandler extends Handler {
        
    final ThemePrevImageCallback owner;
    
    ThemePrevImageHandler(final ThemePrevImageCallback callback) {
        super();
        this.owner = callback;
    }

	@Override
	public void handleMessage(Message msg) {
	    if (owner.view.mIsDestroy) {
	        Bitmap bitmap = (Bitmap)msg.obj;
            if (bitmap != null && ! bitmap.isRecycled()) {
                bitmap.recycle();
            }
	    } else {
	        owner.view.mBitmap = (Bitmap)msg.obj;
	        owner.view.invalidate();
	    }
	}
            
	}

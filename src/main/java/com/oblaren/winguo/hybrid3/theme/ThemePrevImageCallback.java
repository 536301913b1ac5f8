/*
 * Receives loaded preview bitmaps, possibly on a loader thread, and passes them to the owning view
 * through a Handler. Under the view's lock, it recycles the bitmap if the view is already
 * destroyed. Otherwise it posts the bitmap with its url under "key" for the handler to apply.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ThemePrevImageCallback implements BitmapCallback {
    
    final ThemePrevImageView view;
    
    Handler mHandle;
    
    ThemePrevImageCallback(ThemePrevImageView view) {
        super();
        this.view = view;
        // The Handler binds to the constructing thread's Looper, so this callback must be created
        // on a Looper thread, normally the UI thread.
        mHandle = new ThemePrevImageHandler(this);
    }
    
    @Override
    public void onBitmapLoaded(String url, Bitmap bitmap) {
        synchronized (this.view.mLock) {
        
            if (this.view.mIsDestroy) {
                if (bitmap != null && ! bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } else {
                if (bitmap != null) {
                    final Message msg = mHandle.obtainMessage();
                    msg.obj = bitmap;
                    
                    Bundle data = new Bundle();
                    data.putString("key", url);
                    msg.setData(data);
                    
                    msg.sendToTarget();
                }
            }
            
        }
        
    }
    
}

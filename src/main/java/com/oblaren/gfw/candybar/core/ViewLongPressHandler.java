/*
 * Long-press timeout for GBDesktopHandwritingView. Message 1 cancels the gesture, replaying
 * buffered events to the activity, only if the view's state is still 1 or 6. The view field must
 * be set before any message arrives.
 */
package com.oblaren.gfw.candybar.core;

import android.os.Handler;
import android.os.Message;

class ViewLongPressHandler extends Handler {
	GBDesktopHandwritingView view;
	
	@Override
    public void handleMessage(Message msg) {
        final int what = msg.what;
        switch (what) {
        case 1: {
            switch (view.gestureState) {
            case 1:
            case 6: {
            	view.cancelGesture();
                break;
            }
            }
            break;
        }
        }
    }
}

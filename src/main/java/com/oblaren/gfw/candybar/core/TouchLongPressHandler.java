/*
 * Long-press timeout for HandwriteTouchHandler, run on the main looper. Message 1, posted 500 ms
 * after onDown, replays the buffered events to the activity through cancelGesture if the gesture
 * is still undecided (state 1 or 6); otherwise it does nothing.
 */
package com.oblaren.gfw.candybar.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

class TouchLongPressHandler extends Handler {
	final HandwriteTouchHandler touchHandler;
	
	public TouchLongPressHandler(HandwriteTouchHandler touchHandler,  Context context) {
	    super(context.getMainLooper());
	    
	    this.touchHandler = touchHandler;
	}
	
	@Override
    public void handleMessage(Message msg) {
        final int what = msg.what;
        switch (what) {
        case 1: {
            switch (touchHandler.gestureState) {
            case 1:
            case 6: {
            	touchHandler.cancelGesture();
                break;
            }
            }
            break;
        }
        }
    }
}

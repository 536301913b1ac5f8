/*
 * End-of-session timer for HandwriteTouchHandler, on the constructing thread's looper. Message 0,
 * posted idleDelay ms after each stroke's ACTION_UP, resets the touch state, asks the render
 * target to redraw when one is set, and reports a null recognition result to the host.
 */
package com.oblaren.gfw.candybar.core;

import android.os.Handler;
import android.os.Message;

class TouchResetHandler extends Handler {
	final HandwriteTouchHandler touchHandler;
	
	TouchResetHandler(HandwriteTouchHandler touchHandler) {
    	this.touchHandler = touchHandler;
	}
	
    @Override
    public void handleMessage(Message msg) {
        final int what = msg.what;
        switch (what) {
        case 0: {
        	touchHandler.reset();
        	if (touchHandler.listener != null) {
				touchHandler.listener.requestRedraw();
			}
            touchHandler.host.onRecognized(null);
            break;
        }
        }
    }
}

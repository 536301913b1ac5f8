/*
 * Handler that calls HandwritePopup.show again for message 0, which is the retry that show itself
 * posts; other messages, such as -1, are ignored.
 */
package com.oblaren.gfw.candybar.core;

import android.os.Handler;
import android.os.Message;

class PopupShowHandler  extends Handler {
	final HandwritePopup popup;
	
	PopupShowHandler(HandwritePopup popup) {
		super();
    	this.popup = popup;
	}
	
    @Override
    public void handleMessage(Message msg) {
        final int what = msg.what;
        switch (what) {
        case 0: {
        	popup.show();
            break;
        }
        }
    }
}

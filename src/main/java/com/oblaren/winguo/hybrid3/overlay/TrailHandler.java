/*
 * Drives TrailView's timed steps: 992 draws the next point batch, while 990 waits another 200 ms
 * and then sends 991, which asks the listener to show.
 */
package com.oblaren.winguo.hybrid3.overlay;

import android.os.Handler;
import android.os.Message;

class TrailHandler extends Handler {
	
	final TrailView owner;

	TrailHandler(TrailView view) {
		owner = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 990:
			sendEmptyMessageDelayed(991, 200);
			break;
		case 991:
			if (owner.listener != null) {
				owner.listener.onShowRequested();
			}			
			break;
		case 992:
			// draw the next batch of points
			owner.mode = 1;
			owner.drawSequence(owner.points);
			break;
		default:
			break;
		}
	}
	
}

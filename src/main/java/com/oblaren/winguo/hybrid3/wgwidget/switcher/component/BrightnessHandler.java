/*
 * Handler that finishes the BrightnessActivity it was built with when a message with what equal to
 * FINISH (99) arrives; any other what is ignored.
 */
package com.oblaren.winguo.hybrid3.wgwidget.switcher.component;

import android.os.Handler;
import android.os.Message;

class BrightnessHandler extends Handler {
	static final int FINISH = 99;

	final BrightnessActivity activity;

	BrightnessHandler(BrightnessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case FINISH:
			activity.finish();
			break;
		}
	}
}

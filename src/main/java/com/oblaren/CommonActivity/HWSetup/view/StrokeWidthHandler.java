/*
 * Handler for one HWSteupStrokWidthPreview: a message with what 0 calls clear() on the preview's
 * strokeSetter, and other codes are ignored.
 */
package com.oblaren.CommonActivity.HWSetup.view;

import android.os.Handler;
import android.os.Message;

class StrokeWidthHandler extends Handler {
	final HWSteupStrokWidthPreview preview;

	StrokeWidthHandler(HWSteupStrokWidthPreview preview) {
		super();
		this.preview = preview;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			preview.strokeSetter.clear();
			break;
		}
	}
}

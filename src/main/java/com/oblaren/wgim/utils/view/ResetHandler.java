/*
 * On the main looper, message 1 releases the container's button with true and returns its state to
 * 0; other messages are ignored.
 */
package com.oblaren.wgim.utils.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 重置
 */
class ResetHandler extends Handler {
	
	final WGIMButtonContainerView container;
	
	public ResetHandler(WGIMButtonContainerView container, Context context) {
		super(context.getMainLooper());
		this.container = container;
	}
		
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			container.releaseButton(true);
			container.mCurState = 0;
			break;
		default:
			break;
		}
	}
}

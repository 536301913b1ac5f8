/*
 * Runs on the main looper and calls the container's scheduleRepeat(false) for message 1; it
 * ignores other messages.
 */
package com.oblaren.wgim.utils.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 显示或隐藏控制
 */
class HideHandler extends Handler {
	
	final WGIMButtonContainerView container;
	
	public HideHandler(WGIMButtonContainerView container, Context context) {
		super(context.getMainLooper());
		this.container = container;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			container.scheduleRepeat(false);
			break;

		default:
			break;
		}
	}
}

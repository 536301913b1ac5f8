/*
 * Handles message 1 on the main looper by marking the container as dragging. In state 1 or 6 it
 * also enters state 7, notifies the listener and starts repeating.
 */
package com.oblaren.wgim.utils.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 长按手势处理类
 */
class LongPressHandler extends Handler {
	
	final WGIMButtonContainerView container;
	
	public LongPressHandler(WGIMButtonContainerView container, Context context) {
		super(context.getMainLooper());
		this.container = container;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				container.dragging = true;
				// With no break after case 1, state 1 presses the current button and then runs the
				// state 6 steps.
				switch (container.mCurState) {
					case 1:
						// 按压
						container.pressButton(container.currentButton);
					case 6:
						container.mCurState = 7;
						container.notifyListener();
						container.scheduleRepeat(true);
						break;
				}
			default:
				break;
		}
	}
}

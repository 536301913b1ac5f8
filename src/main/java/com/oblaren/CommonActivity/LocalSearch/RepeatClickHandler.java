/*
 * Repeats a held view's click: each message, while mIsUp is unset, fires the listener once and
 * queues message 0 again 100 ms later, all under mLock.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.os.Handler;
import android.os.Message;

class RepeatClickHandler extends Handler {
	final AdaptiveImageView view;
	RepeatClickHandler(AdaptiveImageView view) { this.view = view; }

	@Override
	public void handleMessage(Message message) {
        synchronized (view.mLock) {
            if (!view.mIsUp) {
                view.listener.onClick(view.mView);
                view.mHandler.sendEmptyMessageDelayed(0, 100);
            }
        }
	}
}

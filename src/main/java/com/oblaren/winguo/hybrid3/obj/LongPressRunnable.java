package com.oblaren.winguo.hybrid3.obj;

import android.os.IBinder;

/**
 * Fires the long click of a widget view that is still held down, in the same window, when the
 * long-press timeout ends.
 */
class LongPressRunnable implements Runnable {
	final AppWidgetView view;
	private IBinder windowToken;

	LongPressRunnable(AppWidgetView view) {
		this.view = view;
	}

	/**
	 * Remembers the window the press began in; a press that outlives it does not count.
	 */
	void rememberWindowAttachCount() {
		windowToken = view.getWindowToken();
	}

	@Override
	public void run() {
		if (view.getParent() != null && view.hasWindowFocus() && windowToken == view.getWindowToken()
				&& !view.longPressed) {
			if (view.performLongClick()) {
				view.longPressed = true;
			}
		}
	}
}

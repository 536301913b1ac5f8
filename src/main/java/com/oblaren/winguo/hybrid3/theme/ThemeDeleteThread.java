/*
 * Deletes the detail activity's theme file off the calling thread, then posts the delete
 * animation. pendingPage 0 makes the handler later report success.
 */
package com.oblaren.winguo.hybrid3.theme;

class ThemeDeleteThread extends Thread {

	final LocalThemeDetailActivity activity;

	ThemeDeleteThread(LocalThemeDetailActivity detailActivity) {
		this.activity = detailActivity;
	}

	public void run() {
		activity.pendingPage = 0;

		ThemeManager.getInstance().deleteLocalTheme(activity.filePath);

		activity.mHandle.post(new ThemeAnimationRunnable(this));
	}
}

/*
 * Main-thread step of a theme load that tells the widget manager the theme has switched.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

class NotifyWidgetThemeSwitched extends MainThreadRunnable {
	final ThemeLoadTask mTask;

	NotifyWidgetThemeSwitched(ThemeLoadTask theme) {
		mTask = theme;
	}
	
	public final void runInMainThread() {
		mTask.mSwitcher.mWidgetManager.onThemeSwitched();
	}
}

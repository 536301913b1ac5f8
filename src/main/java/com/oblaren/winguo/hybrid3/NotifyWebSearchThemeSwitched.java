/*
 * Main-thread step of a theme load that tells the web search theme listener the theme has
 * switched.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

class NotifyWebSearchThemeSwitched extends MainThreadRunnable {

	final ThemeLoadTask mTask;

	NotifyWebSearchThemeSwitched(ThemeLoadTask theme) {
		mTask = theme;
	}

	public final void runInMainThread() {
		mTask.mSwitcher.mWebSearch.onThemeSwitched();
	}
}

/*
 * Main-thread step of a theme load that tells the switcher's search provider factory the theme has
 * switched.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

class NotifySearchProviderThemeSwitched extends MainThreadRunnable {
	final ThemeLoadTask mTask;

	NotifySearchProviderThemeSwitched(ThemeLoadTask theme) {
		mTask = theme;
	}
	
	public final void runInMainThread() {
		mTask.mSwitcher.mSearchProvider.onThemeSwitched();
	}
}

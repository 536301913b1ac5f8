/*
 * First step a theme load posts to the main thread, calling the theme listener's onStart before
 * any preparation.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

class NotifyThemeSwitchStarted extends MainThreadRunnable {
	final ThemeLoadTask mTask;

	NotifyThemeSwitchStarted(ThemeLoadTask theme) {
		mTask = theme;
	}
	
	public final void runInMainThread() {
		mTask.mSwitcher.mThemeListener.onStart();
	}
}

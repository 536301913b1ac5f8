/*
 * Main-thread step of a theme load that tells the theme listener the new theme is in place.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

class NotifyThemeListenerSwitched extends MainThreadRunnable {
	final ThemeLoadTask mTask;

	NotifyThemeListenerSwitched(ThemeLoadTask theme) {
		mTask = theme;
	}
	
	public final void runInMainThread() {
		mTask.mSwitcher.mThemeListener.onThemeSwitched();
	}
}

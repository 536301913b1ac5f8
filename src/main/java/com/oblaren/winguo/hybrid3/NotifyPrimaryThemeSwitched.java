/*
 * Main-thread step of a theme load that tells the switcher's mThemeSettings panel the theme has
 * switched.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

class NotifyPrimaryThemeSwitched extends MainThreadRunnable {
	final ThemeLoadTask mTask;

	NotifyPrimaryThemeSwitched(ThemeLoadTask theme) {
		mTask = theme;
	}
	
	public final void runInMainThread() {
		mTask.mSwitcher.mThemeSettings.onThemeSwitched();
	}
}

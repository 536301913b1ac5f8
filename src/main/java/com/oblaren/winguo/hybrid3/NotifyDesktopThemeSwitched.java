/*
 * Main-thread step of a theme load that tells the switcher's desktop plugins the theme switched.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

class NotifyDesktopThemeSwitched extends MainThreadRunnable {
	final ThemeLoadTask mTask;

	NotifyDesktopThemeSwitched(ThemeLoadTask theme) {
		mTask = theme;
	}
	
	public final void runInMainThread() {
		mTask.mSwitcher.mDesktopPlugins.onThemeSwitched();
	}
}

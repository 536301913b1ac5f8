/*
 * Main-thread step of a theme load that tells the theme listener a switch is about to happen.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

class NotifyPrepareThemeSwitch extends MainThreadRunnable {
	final ThemeLoadTask mTask;

	NotifyPrepareThemeSwitch(ThemeLoadTask theme) {
		mTask = theme;
	}
	
	public final void runInMainThread() {
		mTask.mSwitcher.mThemeListener.onPrepareSwitchTheme();
	}
}

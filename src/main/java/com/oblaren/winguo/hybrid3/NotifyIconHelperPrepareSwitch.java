/*
 * Main-thread step of a theme load that lets the switcher's icon helper prepare before the theme
 * changes.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

class NotifyIconHelperPrepareSwitch extends MainThreadRunnable {
	final ThemeLoadTask mTask;

	NotifyIconHelperPrepareSwitch(ThemeLoadTask theme) {
		mTask = theme;
	}
	
	public final void runInMainThread() {
		mTask.mSwitcher.mIconHelper.onPrepareSwitchTheme();
	}
}

/*
 * Last main-thread step of a theme load: reports completion to the listener, then asks the
 * switcher to stop its loader.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

class FinishThemeSwitch extends MainThreadRunnable {
	final ThemeLoadTask mTask;

	FinishThemeSwitch(ThemeLoadTask theme) {
		mTask = theme;
	}
	
	public final void runInMainThread() {
		mTask.mSwitcher.mThemeListener.onSwitchCompleted();
		mTask.mSwitcher.stopLoader();
	}
}

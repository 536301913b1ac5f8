/*
 * Main-thread step of a theme load that tells the workspace the theme has switched.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

class NotifyWorkspaceThemeSwitched extends MainThreadRunnable {
	final ThemeLoadTask mTask;

	NotifyWorkspaceThemeSwitched(ThemeLoadTask theme) {
		mTask = theme;
	}
	
	public final void runInMainThread() {
		mTask.mSwitcher.mWorkspace.onThemeSwitched();
	}
}

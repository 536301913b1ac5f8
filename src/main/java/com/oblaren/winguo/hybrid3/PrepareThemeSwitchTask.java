/*
 * Calls onPrepareSwitchTheme on the host switcher's workspace from the runInMainThread hook;
 * PrepareThemeSwitchAltTask makes the same call on the theme settings.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

class PrepareThemeSwitchTask extends MainThreadRunnable {
	final ThemeLoadTask host;

	PrepareThemeSwitchTask(ThemeLoadTask paramThemeLoadTask) {
		host = paramThemeLoadTask;
	}

	@Override
	public final void runInMainThread() {
		host.mSwitcher.mWorkspace.onPrepareSwitchTheme(); }

}

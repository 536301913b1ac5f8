/*
 * Calls onPrepareSwitchTheme on the host switcher's theme settings from the runInMainThread hook;
 * PrepareThemeSwitchTask makes the same call on the workspace.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

class PrepareThemeSwitchAltTask extends MainThreadRunnable {
	final ThemeLoadTask host;

	PrepareThemeSwitchAltTask(ThemeLoadTask paramThemeLoadTask) {
		host = paramThemeLoadTask;
	}

	@Override
	public final void runInMainThread() {
		host.mSwitcher.mThemeSettings.onPrepareSwitchTheme(); }

}

/*
 * Tells the host switcher's app settings that the theme has switched, from MainThreadRunnable's
 * runInMainThread hook.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

class ThemeSwitchedTask extends MainThreadRunnable {
	final ThemeLoadTask host;

	ThemeSwitchedTask(ThemeLoadTask paramThemeLoadTask) { host = paramThemeLoadTask; }

	@Override
	public final void runInMainThread() {
		host.mSwitcher.mAppSettings.onThemeSwitched();
	}

}

/*
 * Tells the host switcher's icon helper that the theme has switched, from MainThreadRunnable's
 * runInMainThread hook.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

class IconThemeSwitchedTask extends MainThreadRunnable {
	final ThemeLoadTask host;

	IconThemeSwitchedTask(ThemeLoadTask paramThemeLoadTask) {
		host = paramThemeLoadTask;
	}

	@Override
	public final void runInMainThread() {
		host.mSwitcher.mIconHelper.onThemeSwitched();
	}

}

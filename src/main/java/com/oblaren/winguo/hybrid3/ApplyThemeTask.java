/*
 * Switches the theme named by the host ThemeLoadTask in MainThreadRunnable's runInMainThread hook,
 * chosen by mTargetPage: 1 unzips the theme into the resource manager's theme directory and then
 * loads it as a file theme, 2 loads it as a package theme, and any other value restores the
 * default.
 */
package com.oblaren.winguo.hybrid3;

import android.content.Context;

import com.oblaren.winguo.hybrid3.theme.ThemeUtils;
import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

class ApplyThemeTask extends MainThreadRunnable {
	final ThemeLoadTask host;
	final Context context;

	ApplyThemeTask(ThemeLoadTask paramThemeLoadTask,Context ctx) {
		this.context = ctx;
		host = paramThemeLoadTask;
	}

	@Override
	public final void runInMainThread() {
		switch(host.mTargetPage) {
		case 1:
			ThemeUtils.unzipTheme(host.mThemeId, host.mSwitcher.mResMgr.getThemeDirPath());
			host.mSwitcher.mResMgr.switchToFileTheme(context, host.mThemeId);
			break;
		case 2:
			host.mSwitcher.mResMgr.switchToPkgTheme(context, host.mThemeId);
			break;
		default:
			host.mSwitcher.mResMgr.switchToDefaultTheme(context);
		}
	}
}

/*
 * Turns theme-list change messages into grid refreshes on the thread the handler was created on.
 * When mType is 0, each add, update or remove also calls requestParentRefresh.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class LocalThemeHandler extends Handler {

	public static final int MSG_THEME_ADD = 0;

	public static final int MSG_THEME_UPDATE = 1;

	/**
	 * Evaluates to 3.
	 */
	public static final int MSG_THEME_REMOVE = MSG_THEME_UPDATE + 2;

	public static final int MSG_RELOAD_THEMES = 257;

	final LocalThemeActivity activity;

	LocalThemeHandler(LocalThemeActivity theActivity) {
		this.activity = theActivity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Reload only asks the theme manager to rescan the theme root; this case touches no views.
		case LocalThemeHandler.MSG_RELOAD_THEMES:
			activity.themeManager.loadThemes(activity.getApplicationContext(), ThemeUtils.getThemeRootDir());
			break;
		case LocalThemeHandler.MSG_THEME_ADD:
			// Add also hides the progress and empty views and shows the grid, so the first result
			// replaces the loading state.
			activity.progressView.setVisibility(View.GONE);
			activity.themeAdapter.notifyDataSetChanged();
			activity.themeGrid.setVisibility(View.VISIBLE);
			activity.emptyMessageView.setVisibility(View.GONE);
			if (activity.mType == 0) {
				activity.requestParentRefresh();
			}
			break;

		case LocalThemeHandler.MSG_THEME_UPDATE:
			activity.themeAdapter.notifyDataSetChanged();
			if (activity.mType == 0) {
				activity.requestParentRefresh();
			}
			break;

		case LocalThemeHandler.MSG_THEME_REMOVE:
			activity.themeAdapter.notifyDataSetInvalidated();
			if (activity.mType == 0) {
				activity.requestParentRefresh();
			}
			break;
		}
	}
}

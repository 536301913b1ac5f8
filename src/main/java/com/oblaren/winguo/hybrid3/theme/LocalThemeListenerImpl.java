/*
 * Keeps the activity's theme list in step with the theme manager's callbacks. After each change it
 * posts a handler message so the views update on the handler's thread. It also resets
 * currentThemeKey to "default" when the theme it names is no longer listed.
 */
package com.oblaren.winguo.hybrid3.theme;

import java.util.Iterator;

class LocalThemeListenerImpl implements ThemeListListener {

	final LocalThemeActivity activity;

	LocalThemeListenerImpl(LocalThemeActivity theActivity) {
		this.activity = theActivity;
	}

	/**
	 * url is the theme's path; a theme whose path is listed already is not added again.
	 */
	public void onEntityReady(String url, BaseEntity entity) {
		for (Object listed : this.activity.themeEntities) {
			if (url.equals(((LocalThemeEntity) listed).path)) {
				return;
			}
		}
		this.activity.themeEntities.add((LocalThemeEntity) entity);
		this.activity.mHandle.sendEmptyMessage(LocalThemeHandler.MSG_THEME_ADD);
	}

	public void onThemesReloaded() {
		Iterator<BaseEntity> itr = this.activity.themeEntities.iterator();
		while (itr.hasNext()) {
			LocalThemeEntity theme = (LocalThemeEntity) itr.next();
			// If any listed theme is in use, the key stays as it is; otherwise it falls back to
			// "default". Either way the grid refreshes through MSG_THEME_ADD.
			if (this.activity.isThemeInUse(theme.path, this.activity.currentThemeKey)) {
				this.activity.mHandle.sendEmptyMessage(LocalThemeHandler.MSG_THEME_ADD);
				return;
			}
		}
		this.activity.currentThemeKey = "default";
		this.activity.mHandle.sendEmptyMessage(LocalThemeHandler.MSG_THEME_ADD);
	}

	public void onThemeRemoved(String name) {
		try {
			Iterator<BaseEntity> itr = this.activity.themeEntities.iterator();
			while (itr.hasNext()) {
				LocalThemeEntity theme = (LocalThemeEntity) itr.next();
				if (name.equals(theme.path)) {
					itr.remove();
					// A file theme's current key is its path plus res.zip; for example, path /t/a/
					// gives /t/a/res.zip. Removing that theme therefore resets the key.
					if ((name + "res.zip").equals(this.activity.currentThemeKey)) {
						this.activity.currentThemeKey = "default";
					}
					break;
				}
			}
			// This message is posted even when no listed entry matched the name.
			this.activity.mHandle.sendEmptyMessage(LocalThemeHandler.MSG_THEME_REMOVE);
		} catch (Exception ex) {
		}
	}
}

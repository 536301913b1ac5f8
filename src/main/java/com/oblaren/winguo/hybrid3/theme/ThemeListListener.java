/*
 * Adds theme-removed and themes-reloaded notifications to EntityCallback for the local theme list.
 */
package com.oblaren.winguo.hybrid3.theme;

public interface ThemeListListener extends EntityCallback {
	public void onThemeRemoved(String name);

	public void onThemesReloaded();
}

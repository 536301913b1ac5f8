/*
 * Theme-switch callbacks, posted by ThemeLoadTask as start, prepare, switched, completed.
 */
package com.oblaren.winguo.hybrid3;

public interface ThemeSwitchListener2 {

	void onPrepareSwitchTheme();
	void onStart();
	void onThemeSwitched();
	void onSwitchCompleted();
}

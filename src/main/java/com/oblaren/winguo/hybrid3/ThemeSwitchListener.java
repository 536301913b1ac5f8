/*
 * Maps theme-switch events to launcher actions: onStart shows the switching dialog,
 * onThemeSwitched applies the theme change, and onSwitchCompleted removes the dialog.
 * onPrepareSwitchTheme does nothing.
 */
package com.oblaren.winguo.hybrid3;

class ThemeSwitchListener
	implements ThemeSwitchListener2
{
	final Launcher4 launcher;
	
	ThemeSwitchListener(Launcher4 ctx) {
		launcher = ctx;
	}
	
	@Override
	public void onSwitchCompleted() {
		launcher.removeDialog(Launcher4.DIALOG_THEME_SWITCHING);
	}

	@Override
	public void onPrepareSwitchTheme() {
	}

	@Override
	public void onStart() {
		launcher.showDialog(Launcher4.DIALOG_THEME_SWITCHING);
	}

	@Override
	public void onThemeSwitched() {
		launcher.applyThemeChange();
	}
}

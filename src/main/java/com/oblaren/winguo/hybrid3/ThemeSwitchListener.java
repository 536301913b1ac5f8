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
		launcher.removeDialog(3);
	}

	@Override
	public void onPrepareSwitchTheme() {
	}

	@Override
	public void onStart() {
		launcher.showDialog(3);
	}

	@Override
	public void onThemeSwitched() {
		launcher.applyThemeChange();
	}
}

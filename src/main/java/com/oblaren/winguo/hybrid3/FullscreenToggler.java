/*
 * On a state change, toggles the launcher window's FLAG_FULLSCREEN and tells the workspace.
 * Enabling sets the flag and passes true to setIsStatusBarShow; disabling clears it and passes
 * false.
 */
package com.oblaren.winguo.hybrid3;

import android.view.WindowManager;

class FullscreenToggler
	implements StateListener
{
	final Launcher4 launcher;
	
	FullscreenToggler(Launcher4 ctx) {
		launcher = ctx;
	}

	@Override
	public void onStateChanged(boolean enable) {
		if (enable) {
			launcher.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			launcher.workspace.setIsStatusBarShow(true);
		} else {
			launcher.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			launcher.workspace.setIsStatusBarShow(false);
		}
	}
}

/*
 * Builds the spinner dialog shown during a theme switch, with its title and message taken from
 * imEngine. The back key cannot cancel it, and dismissing it removes the managed dialog through
 * ProgressDismissListener.
 */
package com.oblaren.winguo.hybrid3;

import android.app.Dialog;
import android.app.ProgressDialog;

class ThemeProgressDialogFactory 
{
	final Launcher4 launcher;
	
	ThemeProgressDialogFactory(Launcher4 ctx) {
		launcher = ctx;
	}
	
	Dialog createProgressDialog() {
		final ProgressDialog pd = new ProgressDialog(launcher);
		pd.setTitle(launcher.imEngine.getSwitchingTitle());
		pd.setCancelable(false);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(launcher.imEngine.getSwitchingMessage());
		pd.setOnDismissListener(new ProgressDismissListener(this));
		return pd;
	}
}

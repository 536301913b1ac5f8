/*
 * When the theme-switching progress dialog is dismissed, it is removed from the launcher's managed
 * dialogs, so the next showDialog call builds a fresh one.
 */
package com.oblaren.winguo.hybrid3;

import android.content.DialogInterface;

class ProgressDismissListener
	implements DialogInterface.OnDismissListener 
{
	final ThemeProgressDialogFactory owner;
	
	ProgressDismissListener(ThemeProgressDialogFactory ctx) {
		owner = ctx;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.launcher.removeDialog(Launcher4.DIALOG_THEME_SWITCHING);
	}
}

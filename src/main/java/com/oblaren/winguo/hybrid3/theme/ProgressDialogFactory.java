/*
 * Builds the spinner dialog shown during a theme purchase. It cannot be cancelled with the back
 * key, and its dismiss listener removes dialog id 3 from the activity.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.oblaren.winguo.hybrid3.R;

class ProgressDialogFactory {
	final TollThemeDetailActivity owner;
	ProgressDialogFactory(TollThemeDetailActivity owner){
		this.owner = owner;
	}
	Dialog createProgressDialog(){
		ProgressDialog dialog = new ProgressDialog(owner);
		dialog.setTitle(R.string.theme_purchase);
		dialog.setCancelable(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(owner.getString(R.string.purchase_progress_message));
		dialog.setOnDismissListener(new DialogDismissListener(this));
		return dialog;
	}
}

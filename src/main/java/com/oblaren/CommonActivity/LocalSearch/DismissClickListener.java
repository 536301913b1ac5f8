/*
 * Click handler that closes the given confirmation dialog and does nothing else, whichever view
 * was clicked.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final LocalSearchController activity;
	final ConfirmDialog dialog;
	
	DismissClickListener(LocalSearchController activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}

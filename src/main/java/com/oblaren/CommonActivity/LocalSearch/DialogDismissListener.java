/*
 * Click handler that closes the ConfirmDialog it was built with and does nothing else, unlike the
 * memo listeners that write before dismissing.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.view.View;

class DialogDismissListener implements View.OnClickListener{
		final ConfirmDialog dialog;
		final LocalSearchActivity activity;
		DialogDismissListener(LocalSearchActivity activity, ConfirmDialog confirmDialog){
			dialog = confirmDialog;
			this.activity = activity;
		}
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

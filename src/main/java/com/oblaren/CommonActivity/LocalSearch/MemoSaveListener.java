/*
 * On click, inserts the edit box text as a memo row with the desktop flag false and Long.MAX_VALUE
 * as clock time, then dismisses the dialog. Unlike MemoSaveDesktopListener it leaves the desktop
 * memo count unchanged.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.view.View;

class MemoSaveListener implements View.OnClickListener{
		final ConfirmDialog dialog;
		final LocalSearchActivity activity;
		MemoSaveListener(LocalSearchActivity activity, ConfirmDialog confirmDialog){
			dialog = confirmDialog;
			this.activity =activity;
		}
		@Override
		public void onClick(View v) {
			ContentResolver cr = activity.getContentResolver(); 
			ContentValues values = new ContentValues();
			// The text is read at click time, so edits made while the dialog is open are saved.
			values.put("memoinfo_string", activity.inputEdit.getText().toString());
			values.put("memoinfo_clock_time", Long.MAX_VALUE);
			values.put("memoinfo_is_show_desktop", false);
			cr.insert(activity.mUri, values); 
			dialog.dismiss();
		}


	}

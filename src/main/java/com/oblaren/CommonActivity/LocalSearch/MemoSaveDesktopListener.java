/*
 * On click, inserts the edit box text as a new memo row at the activity's content URI, flagged to
 * show on the desktop, then increments the desktop memo count and dismisses the dialog.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.view.View;

class MemoSaveDesktopListener implements View.OnClickListener{

		final ConfirmDialog dialog;
		final LocalSearchActivity activity;
		MemoSaveDesktopListener(LocalSearchActivity activity, ConfirmDialog confirmDialog){
			dialog = confirmDialog;
			this.activity =activity;
		}
		@Override
		public void onClick(View v) {
			ContentResolver cr = activity.getContentResolver(); 
			ContentValues values = new ContentValues();
			values.put("memoinfo_string", activity.inputEdit.getText().toString());
			// Long.MAX_VALUE is stored as the clock time, as in MemoSaveListener.
			values.put("memoinfo_clock_time", Long.MAX_VALUE);
			values.put("memoinfo_is_show_desktop", true);
			cr.insert(activity.mUri, values);
			// The count update follows the insert, so it only runs when insert returns without
			// throwing.
			MemoInfoHelper.addMemoInfoDesktopCount(activity.context);
			dialog.dismiss();
		}

	}

/*
 * Saves the current search text as a memo that is not shown on the desktop, then closes the
 * dialog.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.view.View;

class SaveMemoHideListener implements View.OnClickListener {
	//--------------------------------------------------------------------------
	// internal state
	//--------------------------------------------------------------------------
	
	final LocalSearchController activity;
	final ConfirmDialog dialog;
	
	//--------------------------------------------------------------------------
	// constructor
	//--------------------------------------------------------------------------
	
	SaveMemoHideListener(LocalSearchController activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	//--------------------------------------------------------------------------
	// handling
	//--------------------------------------------------------------------------
	
	@Override
	public void onClick(View view) {
		// insert record into memo store
		ContentResolver cResolver = activity.activity.getContentResolver();
		// The row holds the edit text as the memo string, Long.MAX_VALUE as the clock time and
		// false for desktop display; only the last differs from SaveMemoShowListener.
		ContentValues values = new ContentValues();
		values.put("memoinfo_string", activity.inputEdit.getText().toString());
		values.put("memoinfo_clock_time", Long.MAX_VALUE);
		values.put("memoinfo_is_show_desktop", Boolean.valueOf(false));
		// The dialog is dismissed only after the insert returns, so an exception from insert
		// leaves the dialog open.
		cResolver.insert(activity.mUri, values);
		
		// dismiss
		dialog.dismiss();
	}
}

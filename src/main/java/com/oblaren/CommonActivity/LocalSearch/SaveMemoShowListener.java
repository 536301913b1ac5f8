/*
 * Saves the current search text as a memo flagged for desktop display, counts it toward the
 * desktop memo counter, then closes the dialog.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.view.View;

class SaveMemoShowListener implements View.OnClickListener {
	//--------------------------------------------------------------------------
	// internal state
	//--------------------------------------------------------------------------
	
	final LocalSearchController activity;
	final ConfirmDialog dialog;
	
	//--------------------------------------------------------------------------
	// constructor
	//--------------------------------------------------------------------------
	
	SaveMemoShowListener(LocalSearchController activity, ConfirmDialog dialog) {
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
		ContentValues values = new ContentValues();
		// The text is read at click time, so the memo holds whatever the search field contains
		// when the button is pressed.
		values.put("memoinfo_string", activity.inputEdit.getText().toString());
		values.put("memoinfo_clock_time", Long.MAX_VALUE);
		// True here is the only field that differs from the row SaveMemoHideListener writes.
		values.put("memoinfo_is_show_desktop", Boolean.valueOf(true));
		// The counter is raised after the insert and its result is dropped, so the memo is stored
		// even when the counter is already at 2.
		cResolver.insert(activity.mUri, values);
		
		// count desktop memo
		MemoInfoHelper.addMemoInfoDesktopCount(activity.context);
		dialog.dismiss();
	}
}

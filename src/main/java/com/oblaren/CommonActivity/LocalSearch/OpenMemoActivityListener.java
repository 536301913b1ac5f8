/*
 * Opens the memo screen named in the app's manifest meta-data when the dialog button is clicked,
 * then closes the dialog.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.content.Intent;
import android.view.View;

import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;

class OpenMemoActivityListener implements View.OnClickListener {
	//--------------------------------------------------------------------------
	// internal state
	//--------------------------------------------------------------------------
	
	final LocalSearchController activity;
	final ConfirmDialog dialog;
	
	//--------------------------------------------------------------------------
	// constructor
	//--------------------------------------------------------------------------
	
	OpenMemoActivityListener(LocalSearchController activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	//--------------------------------------------------------------------------
	// handling
	//--------------------------------------------------------------------------
	
	@Override
	public void onClick(View view) {
		String cls = GBManifestConfig.getMetaDataValue(activity.context, "MemoInfoActivityClass");
		// Without the MemoInfoActivityClass meta-data nothing is started; any exception from
		// building or starting the intent is swallowed, so a bad class name only skips the launch.
		if (cls != null) {
			try {
				Intent intent = new Intent();
				intent.setClassName(activity.context, cls);
				activity.activity.startActivity(intent);
			} catch (Exception e) {
			}
		}
		// Reached on every path, so the dialog closes whether or not the activity started.
		dialog.dismiss();
	}
}

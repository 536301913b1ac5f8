/*
 * Click handler that removes the controller's overlay when one is present and otherwise does
 * nothing.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
	//--------------------------------------------------------------------------
	// internal state
	//--------------------------------------------------------------------------
	
	final LocalSearchController activity;
	
	//--------------------------------------------------------------------------
	// constructor
	//--------------------------------------------------------------------------
	
	ResetClickListener(LocalSearchController activity) {
		this.activity = activity;
	}
	
	//--------------------------------------------------------------------------
	// handling
	//--------------------------------------------------------------------------
	
	@Override
	public void onClick(View v) {
		// remove visible overlay
		if (activity.overlayImage != null) {
			// The null check on overlayImage gates this call, whereas BackKeyListener calls
			// removeOverlay on every back event regardless.
			activity.removeOverlay();
		}
	}
}

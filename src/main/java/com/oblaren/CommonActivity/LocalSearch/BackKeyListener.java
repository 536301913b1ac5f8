/*
 * Turns the back key on the view it is attached to into a request to remove the controller's
 * overlay, and leaves every other key to normal handling.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
	//--------------------------------------------------------------------------
	// internal state
	//--------------------------------------------------------------------------
	
	final LocalSearchController activity;
	
	//--------------------------------------------------------------------------
	// constructor
	//--------------------------------------------------------------------------
	
	BackKeyListener(LocalSearchController activity) {
		this.activity = activity;
	}
	
	//--------------------------------------------------------------------------
	// handling
	//--------------------------------------------------------------------------
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		final boolean handled;
		
		// No action check is made, so both the down and the up event of one back press reach
		// removeOverlay, and both are consumed.
		switch (keyCode) {
		// handle back key
		case KeyEvent.KEYCODE_BACK:
			activity.removeOverlay();
			handled = true;
			break;

		default:
			handled = false;
			break;
		}
		
		return handled;
	}
}

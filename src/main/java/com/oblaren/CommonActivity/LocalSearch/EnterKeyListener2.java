/*
 * Consumes the first release of the Enter key on the view it watches and passes every other key
 * event on.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.view.KeyEvent;
import android.view.View;

class EnterKeyListener2 implements View.OnKeyListener {
	//--------------------------------------------------------------------------
	// internal state
	//--------------------------------------------------------------------------
	
	final LocalSearchController activity;
	
	//--------------------------------------------------------------------------
	// constructor
	//--------------------------------------------------------------------------
	
	EnterKeyListener2(LocalSearchController activity) {
		this.activity = activity;
	}
	
	//--------------------------------------------------------------------------
	// handling
	//--------------------------------------------------------------------------
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only an up event with repeat count 0 returns true; Enter down events, repeated Enter
		// events and all other keys return false and reach the view's default handling.
		return (
			(keyCode == KeyEvent.KEYCODE_ENTER) &&
			(event.getRepeatCount() == 0) && 
			(event.getAction() == KeyEvent.ACTION_UP)
		);
	}
}

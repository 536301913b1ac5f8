/*
 * Loads the IME module and then asks the UI handler to show the input; in SearchHandler, message 9
 * enables input focus, focuses the edit field, refreshes list visibility and runs the first-start
 * check.
 */
package com.oblaren.CommonActivity.LocalSearch;

class ImeSwitchRunnable implements Runnable {
	//--------------------------------------------------------------------------
	// internal state
	//--------------------------------------------------------------------------
	
	final LocalSearchController activity;
	
	//--------------------------------------------------------------------------
	// constructor
	//--------------------------------------------------------------------------
	
	ImeSwitchRunnable(LocalSearchController activity) {
		this.activity = activity;
	}
	
	//--------------------------------------------------------------------------
	// handling
	//--------------------------------------------------------------------------
	
	@Override
	public void run() {
		// load the IME module
		com.oblaren.gfc.module.ModuleManager.getInstance(activity.activity).load("IME", 0);
		
		// Sent only after load returns, so message 9 is never queued ahead of the load call.
		activity.uiHandler.sendEmptyMessage(9);
	}
}

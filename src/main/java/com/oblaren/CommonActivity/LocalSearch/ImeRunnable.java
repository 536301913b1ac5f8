/*
 * Loads the module named IME through the module manager when run, and does nothing else;
 * ImeSwitchRunnable and InitRunnable begin with the same call before messaging the UI handler.
 */
package com.oblaren.CommonActivity.LocalSearch;

class ImeRunnable implements Runnable {
	//--------------------------------------------------------------------------
	// internal state
	//--------------------------------------------------------------------------
	
	final LocalSearchController activity;
	
	//--------------------------------------------------------------------------
	// constructor
	//--------------------------------------------------------------------------
	
	ImeRunnable(LocalSearchController activity) {
		// The controller is kept only to reach its activity for ModuleManager.getInstance.
		this.activity = activity;
	}
	
	//--------------------------------------------------------------------------
	// handling
	//--------------------------------------------------------------------------
	
	@Override
	public void run() {
		// load the IME module
		com.oblaren.gfc.module.ModuleManager.getInstance(activity.activity).load("IME", 0);
	}
}

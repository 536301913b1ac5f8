/*
 * Prepares the engine when the search screen starts: loads the IME module, hands the intent's
 * trace extra to the engine as its path, clears pending input, then tells the UI handler how to
 * show the input.
 */
package com.oblaren.CommonActivity.LocalSearch;

import com.oblaren.gbime.engine.EngineFacade;
import com.oblaren.gfc.GBMiscUtils.config.GBOSConfig;

class InitRunnable implements Runnable {
	//--------------------------------------------------------------------------
	// internal state
	//--------------------------------------------------------------------------
	
	final LocalSearchController activity;
	
	//--------------------------------------------------------------------------
	// constructor
	//--------------------------------------------------------------------------
	
	InitRunnable(LocalSearchController activity) {
		this.activity = activity;
	}
	
	//--------------------------------------------------------------------------
	// handling
	//--------------------------------------------------------------------------
	
	@Override
	public void run() {
		// load the IME module
		com.oblaren.gfc.module.ModuleManager.getInstance(activity.activity).load("IME", 0);
		
		// pass the "trace" extra to the engine
		String tracePath = activity.getIntent().getStringExtra("trace");
		EngineFacade.setPath(tracePath);
		int engineVer = EngineFacade.getVersion();
		EngineFacade.clearInput();
		
		// At version 18 or above a single message 25 shows the input and schedules the
		// first-candidate commit on idle, without looking at engineVer; below that, message 9
		// shows the input and message 7 commits at once only when the engine version is positive.
		if (GBOSConfig.OS_BUILD_VERSION >= 18) {
			activity.uiHandler.sendEmptyMessage(25);
		}
		
		else {
			activity.uiHandler.sendEmptyMessage(9);
			if (engineVer > 0) {
				activity.uiHandler.sendEmptyMessage(7);
			}
		}
	}
}

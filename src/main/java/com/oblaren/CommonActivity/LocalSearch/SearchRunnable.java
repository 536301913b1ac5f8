/*
 * Loads the IME module, clears the engine's input and shows the search input; when the engine
 * version is positive it also takes the engine's first item as the query text and asks for it to
 * be committed.
 */
package com.oblaren.CommonActivity.LocalSearch;

import com.oblaren.gbime.engine.EngineFacade;

class SearchRunnable implements Runnable {
	//--------------------------------------------------------------------------
	// internal state
	//--------------------------------------------------------------------------
	
	final LocalSearchController activity;
	
	//--------------------------------------------------------------------------
	// constructor
	//--------------------------------------------------------------------------
	
	SearchRunnable(LocalSearchController activity) {
		this.activity = activity;
	}
	
	//--------------------------------------------------------------------------
	// handling
	//--------------------------------------------------------------------------
	
	@Override
	public void run() {
		// load the IME module
		com.oblaren.gfc.module.ModuleManager.getInstance(activity.activity).load("IME", 0);
		
		// query engine and take its first item as query text
		int engineVer = EngineFacade.getVersion();
		EngineFacade.clearInput();
		activity.uiHandler.sendEmptyMessage(9);
		if (engineVer > 0) {
			// queryText is assigned before message 7 is sent, so the field already holds the item
			// when SearchHandler calls commitFirstCandidate.
			activity.queryText = EngineFacade.getItemAt(0);
			activity.uiHandler.sendEmptyMessage(7);
		}
	}
}

package com.oblaren.CommonActivity.LocalSearch;

import com.oblaren.gfc.GBHWSettings.SettingsListener;

/**
 * Reapplies theme settings on every reported hardware settings change, with a full load
 * each time and no filtering by which setting changed.
 */
class HardwareSettingsListener implements SettingsListener {
	//--------------------------------------------------------------------------
	// internal state
	//--------------------------------------------------------------------------
	
	final LocalSearchController activity;
	
	//--------------------------------------------------------------------------
	// constructor
	//--------------------------------------------------------------------------
	
	HardwareSettingsListener(LocalSearchController activity) {
		this.activity = activity;
	}
	
	//--------------------------------------------------------------------------
	// handling
	//--------------------------------------------------------------------------
	
	@Override
	public void onSettingsChanged() {
		// apply changed settings
		activity.themeSettings.load();
	}
}

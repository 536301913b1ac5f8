/*
 * Bridges keyboard mode events to the search screen: show, hide and dispose each make the
 * controller recompute list visibility, with no other work and no distinction between them.
 */
package com.oblaren.CommonActivity.LocalSearch;

import com.oblaren.wgim.impl.majin.keyboard.ModeListener;

class SearchCallback implements ModeListener {
	//--------------------------------------------------------------------------
	// internal states
	//--------------------------------------------------------------------------
	
	final LocalSearchController activity;
	
	//--------------------------------------------------------------------------
	// constructor
	//--------------------------------------------------------------------------
	
	SearchCallback(LocalSearchController activity) {
		this.activity = activity;
	}
	
	//--------------------------------------------------------------------------
	// events
	//--------------------------------------------------------------------------
	
	@Override
	public void onDispose() {
		// Disposal is treated like show and hide, so the list state is refreshed however the
		// keyboard appears or leaves.
		activity.updateListVisibility();
	}

	@Override
	public void onShow() {
		activity.updateListVisibility();
	}

	@Override
	public void onHide() {
		activity.updateListVisibility();
	}
}

package com.oblaren.CommonActivity.LocalSearch;

/**
 * Deferred engine activation posted by SearchHandler on message 25; it reaches the controller
 * through the owner handler's activity reference.
 */
class IdleRunnable implements Runnable {
	//--------------------------------------------------------------------------
	// internal state
	//--------------------------------------------------------------------------
	
	final SearchHandler owner;
	
	//--------------------------------------------------------------------------
	// constructor
	//--------------------------------------------------------------------------
	
	IdleRunnable(SearchHandler owner) {
		this.owner = owner;
	}
	
	//--------------------------------------------------------------------------
	// running
	//--------------------------------------------------------------------------
	
	@Override
	public void run() {
		owner.activity.imeEngine.activate();
	}
}

package com.oblaren.CommonActivity.LocalSearch;

/**
 * Deferred commit of the engine's first candidate, posted by SearchHandler on message 25; it
 * reaches the controller through the owner handler's activity reference.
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
		owner.activity.commitFirstCandidate();
	}
}

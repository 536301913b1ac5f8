/*
 * Finishes the hide transition of the search screen once its animation ends: the input method is
 * hidden, the content view is taken out of layout, and the statistics event opened by
 * ShowAnimationListener is closed.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.oblaren.gfc.GBStatistics.StatisticsAgent;

class HideAnimationListener implements AnimationListener {
	//--------------------------------------------------------------------------
	// internal state
	//--------------------------------------------------------------------------
	
	final LocalSearchController activity;
	
	//--------------------------------------------------------------------------
	// constructor
	//--------------------------------------------------------------------------
	
	HideAnimationListener(LocalSearchController activity) {
		this.activity = activity;
	}
	
	//--------------------------------------------------------------------------
	// animation handling
	//--------------------------------------------------------------------------
	
	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	/**
	 * GONE rather than INVISIBLE frees the content view's layout space; the event name must match
	 * the one passed to onEventStart in ShowAnimationListener for the pair to close.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// end input
		activity.inputHelper.hideInput();
		
		// hide content view
		activity.mContentView.setVisibility(View.GONE);
		
		// trace activity end
		StatisticsAgent.onEventEnd(activity.context, "LocalSearchActivity");
	}
}

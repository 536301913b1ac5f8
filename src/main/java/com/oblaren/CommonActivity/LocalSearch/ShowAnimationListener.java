/*
 * Finishes the show transition of the search screen once its animation ends: the parent view, if
 * there is one, is taken out of layout, a statistics event for the screen is opened, and the
 * controller's handleSourceIntent runs last.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.oblaren.gfc.GBStatistics.StatisticsAgent;

class ShowAnimationListener implements AnimationListener {
	//--------------------------------------------------------------------------
	// internal state
	//--------------------------------------------------------------------------
	
	final LocalSearchController activity;
	
	//--------------------------------------------------------------------------
	// constructor
	//--------------------------------------------------------------------------
	
	ShowAnimationListener(LocalSearchController activity) {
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
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// hide parent view
		if (activity.parentView != null) {
			activity.parentView.setVisibility(View.GONE);
		}
		
		// trace activity start
		StatisticsAgent.setDisplayName(activity.context, "LocalSearchActivity", "本地搜索");
		// Closed by onEventEnd in HideAnimationListener under the same event name; the display
		// name is set before the start call.
		StatisticsAgent.onEventStart(activity.context, "LocalSearchActivity");
		
		// handle source intent
		activity.handleSourceIntent();
	}
}

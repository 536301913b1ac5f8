package com.oblaren.winguo.hybrid3.feedback;

import android.view.View;

/**
 * Shows the list tab. INVISIBLE rather than GONE keeps the input area's space, so the layout does
 * not shift.
 */
class ShowListTabListener implements View.OnClickListener 
{
	final feedbackActivity activity;
	
	ShowListTabListener(feedbackActivity ma)
	{
		activity = ma;
	}

	public void onClick(View v)
	{
		// User has action when timer counting down,
		// So we need to reset the timer
		activity.timer.resetTimer();
		
		/* Reset the focus and layout */
		activity.inputTab.setBackgroundResource(2130837600);
		activity.listTab.setBackgroundResource(2130837601);
		
		activity.inputLayout.setVisibility(View.INVISIBLE);
		activity.listLayout.setVisibility(View.VISIBLE);
		
		activity.inputTab.setTextColor(activity.inactiveTabColor);
		activity.listTab.setTextColor(activity.activeTabColor);
	}

}

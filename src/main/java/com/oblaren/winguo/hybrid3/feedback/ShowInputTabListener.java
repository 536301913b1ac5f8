package com.oblaren.winguo.hybrid3.feedback;

import android.view.View;

/**
 * Shows the input tab. It mirrors ShowListTabListener with the backgrounds, colors and visibility
 * swapped, and also hides the keyboard.
 */
class ShowInputTabListener implements View.OnClickListener 
{
	final feedbackActivity activity;
	
	ShowInputTabListener(feedbackActivity ma)
	{
		activity = ma;
	}

	public void onClick(View v)
	{
		// User has action when timer counting down,
		// So we need to reset the timer
		activity.timer.resetTimer();
		
		/* Reset the focus and layout */
		activity.inputTab.setBackgroundResource(2130837601);
		activity.listTab.setBackgroundResource(2130837600);
		
		activity.inputLayout.setVisibility(View.VISIBLE);
		activity.listLayout.setVisibility(View.INVISIBLE);
		
		activity.inputTab.setTextColor(activity.activeTabColor);
		activity.listTab.setTextColor(activity.inactiveTabColor);
		
		// Hide the keyboard if user click this button while keyboard was displaying
        activity.hideKeyboard();
	}

}

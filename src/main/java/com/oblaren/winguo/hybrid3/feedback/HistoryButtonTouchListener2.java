package com.oblaren.winguo.hybrid3.feedback;

import android.view.MotionEvent;
import android.view.View;

/**
 * Changes the history button's background and image while it is touched
 */
class HistoryButtonTouchListener2 implements View.OnTouchListener 
{
	final feedbackActivity activity;
	
	HistoryButtonTouchListener2(feedbackActivity ma)
	{
		activity = ma;
	}
	
	public boolean onTouch(View v, MotionEvent event)
	{
		// Pressed images on down, normal images on up or cancel.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			
			activity.historyButton.setBackgroundResource(2130837593);
			activity.historyButton.setImageResource(2130837594);
		
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
		
			activity.historyButton.setBackgroundResource(2130837592);
			activity.historyButton.setImageResource(2130837591);
		}
		
		// Returning false lets the click listener still open the history.
		return false;
	}
}

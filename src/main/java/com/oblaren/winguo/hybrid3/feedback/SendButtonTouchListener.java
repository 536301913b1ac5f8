package com.oblaren.winguo.hybrid3.feedback;

import android.view.MotionEvent;
import android.view.View;

/**
 * Changes the "Send" button's background while it is touched
 */
class SendButtonTouchListener implements View.OnTouchListener 
{
	final feedbackActivity activity;
	
	SendButtonTouchListener(feedbackActivity ma)
	{
		activity = ma;
	}
	
	public boolean onTouch(View v, MotionEvent event)
	{
		// Pressed background on down, normal background on up or cancel.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.sendButton.setBackgroundResource(2130837599);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			activity.sendButton.setBackgroundResource(2130837598);
		}
		
		// Returning false lets the click listener still receive the tap and submit.
		return false;
	}
}

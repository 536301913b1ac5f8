/*
 * Shows the cancel button's pressed background from touch down until release or cancel, then
 * restores the normal one.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.view.MotionEvent;
import android.view.View;

class CancelTouchListener2 implements View.OnTouchListener
{
	final FeedbackPopup popup;

	CancelTouchListener2 (FeedbackPopup p)
	{
		popup = p;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			v.setBackgroundResource(R.drawable.common_button_follow_touched_background);
		}
		else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			v.setBackgroundResource(R.drawable.common_button_follow_background);
		}
		// Returning false lets the button's click listener still run.
		return false;
	}
}

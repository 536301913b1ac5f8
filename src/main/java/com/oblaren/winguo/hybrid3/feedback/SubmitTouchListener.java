/*
 * Shows the submit button's pressed background from touch down until release or cancel, then
 * restores the normal one.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.view.MotionEvent;
import android.view.View;

class SubmitTouchListener implements View.OnTouchListener
{
	final FeedbackPopup popup;

	SubmitTouchListener (FeedbackPopup p)
	{
		popup = p;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			v.setBackgroundResource(R.drawable.common_button_touched_background);
		}
		else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			v.setBackgroundResource(R.drawable.common_button);
		}
		// Returning false lets the click listener still run.
		return false;
	}
}

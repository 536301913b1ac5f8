package com.oblaren.winguo.hybrid3.feedback;

import android.view.MotionEvent;
import android.view.View;

/**
 * Handles the touch event for the EditText.
 * The EditText shows a hint as its own text until it is first touched.
 */
class EditTextTouchListener implements View.OnTouchListener 
{
	/**
	 * The activity whose showingHint flag, input field and input text color this listener changes.
	 */
	final feedbackActivity activity;
	
	EditTextTouchListener(feedbackActivity ma)
	{
		activity = ma;
	}
	
	public boolean onTouch(View v, MotionEvent event)
	{
		// The hint is the EditText's own text, so clear it on the first touch
		// and switch to the input text color at the same time
		if (activity.showingHint == true) {
			activity.showingHint = false;
			
			activity.inputField.setText("");
			activity.inputField.setTextColor(activity.inputTextColor);
		}
		
		// Returning false leaves the touch unconsumed, so the EditText still takes focus and opens
		// the keyboard as usual.
		return false;
	}
}

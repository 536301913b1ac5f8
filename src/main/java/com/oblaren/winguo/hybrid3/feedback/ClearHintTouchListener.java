/*
 * Swaps the hint in the popup's input field for an empty field in input colour on the first touch.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.oblaren.winguo.hybrid3.R;

// Clear the hint text when user touches the input box.
class ClearHintTouchListener implements View.OnTouchListener
{
	final FeedbackPopup popup;

	ClearHintTouchListener (FeedbackPopup p)
	{
		popup = p;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Any touch action can trigger this, and showingHint makes it happen only once until the
		// hint is put back.
		if (popup.showingHint)
		{
			popup.showingHint = false;
			popup.inputField.setText("");
			popup.inputField.setTextColor(Color.parseColor(popup.resources.getString(R.string.inputTextColor)));
		}
		// Returning false lets the EditText still take focus and place the cursor.
		return false;
	}
}

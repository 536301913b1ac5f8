/*
 * Cancel button handler: hides the soft keyboard, then dismisses the popup without submitting
 * anything.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.view.View;

class CancelClickListener2 implements View.OnClickListener
{
	final FeedbackPopup popup;

	CancelClickListener2 (FeedbackPopup p)
	{
		popup = p;
	}
	
	@Override
	public void onClick(View v)
	{
		popup.hideKeyboard();
		popup.popup.dismiss();
	}
}

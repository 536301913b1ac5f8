/*
 * Submit button handler: passes the typed text to the popup's listener, then hides the keyboard
 * and dismisses the popup.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.view.View;

class SubmitClickListener implements View.OnClickListener
{
	final FeedbackPopup popup;

	SubmitClickListener (FeedbackPopup p)
	{
		popup = p;
	}
	
	@Override
	public void onClick(View v)
	{
		// Skipped while the hint is showing, so the hint string itself is never submitted.
		if (popup.listener != null && !popup.showingHint)
			popup.listener.onSubmit(popup.inputField.getText().toString());
		popup.hideKeyboard();
		popup.popup.dismiss();
	}
}

package com.oblaren.winguo.hybrid3.feedback;

import android.view.View;

/**
 * Listen the click action from "Send" button
 * and submit the feedback 
 */
class SendClickListener implements View.OnClickListener
{
	final feedbackActivity activity;
	
	SendClickListener(feedbackActivity ma)
	{
		activity = ma;
	}

	public void onClick(View v)
	{
		// The readiness, busy and unchanged checks all happen inside submitFeedback.
		activity.submitFeedback();
	}
}

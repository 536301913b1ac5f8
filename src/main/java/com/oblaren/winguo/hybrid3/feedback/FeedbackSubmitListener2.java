package com.oblaren.winguo.hybrid3.feedback;

import android.view.View;

class FeedbackSubmitListener2 implements View.OnClickListener {
	final FeedbackInputPanel controller;
	
	FeedbackSubmitListener2 (FeedbackInputPanel c)
	{
		this.controller = c;
	}
	
	@Override
	public void onClick (View v)
	{
		controller.activity.feedbackController.prepare ();
		controller.textFieldHolder.fill (controller.activity.feedbackText);
		controller.textFieldHolder.clear ();		
	}
}

/*
 * On click, resets the activity timer, copies the activity's selection into the footer's text
 * field holder, and shows that holder centred.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.view.View;

class FeedbackSubmitListener2 implements View.OnClickListener {
	final FeedbackFooterView controller;
	
	FeedbackSubmitListener2 (FeedbackFooterView c)
	{
		this.controller = c;
	}
	
	@Override
	public void onClick (View v)
	{
		controller.activity.timer.resetTimer ();
		controller.textFieldHolder.setInputText (controller.activity.selection);
		controller.textFieldHolder.showAtCenter ();		
	}
}

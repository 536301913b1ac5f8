/*
 * Click handler for an option's label; it delegates to FeedbackOption.handleClick, so a label tap
 * behaves like a button tap.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.view.View;

class OptionTextListener implements View.OnClickListener {
	final FeedbackOption option;
	final FeedbackSection section;
	
	OptionTextListener (FeedbackOption o, FeedbackSection s)
	{
		option = o;
		section = s;
	}
	
	@Override
	public void onClick (View v)
	{
		option.handleClick ();
	}
}

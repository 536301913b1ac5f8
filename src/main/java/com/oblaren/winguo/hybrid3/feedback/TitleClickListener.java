/*
 * Lets a tap on a section's title expand or collapse it, the same as the arrow button.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.view.View;

class TitleClickListener implements View.OnClickListener {
	final FeedbackSection section;
	
	TitleClickListener (FeedbackSection section)
	{
		this.section = section;
	}
	
	@Override
	public void onClick (View v)
	{
		section.toggleExpanded ();
	}
}

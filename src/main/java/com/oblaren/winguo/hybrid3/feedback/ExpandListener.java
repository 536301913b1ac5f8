/*
 * Forwards a click on a section's expand arrow to FeedbackSection.toggleExpanded, which opens or
 * closes that section's option list.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.view.View;

class ExpandListener implements View.OnClickListener {
	final FeedbackSection section;
	
	ExpandListener (FeedbackSection section)
	{
		this.section = section;
	}
	
	@Override
	public void onClick (View v)
	{
		section.toggleExpanded ();
	}
}

/*
 * Switches a whole section between all options chosen and none, then refreshes its header.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.view.View;

class SelectAllListener implements View.OnClickListener {
	final FeedbackSection section;
	
	SelectAllListener (FeedbackSection section)
	{
		this.section = section;
	}
	
	@Override
	public void onClick (View v)
	{
		// If every option is already chosen, this click clears them all. Otherwise every option is
		// selected: with 1 of 3 chosen the count ends at 3, because select only counts options
		// that were unchecked.
		if (section.selectedCount == section.items.size ()) {
			for (int i=0; i<section.items.size (); i++)
			{
				FeedbackOption opt = (FeedbackOption) section.items.get (i);
				opt.deselect ();
			}
		} else {
			for (int i=0; i<section.items.size (); i++)
			{
				FeedbackOption opt = (FeedbackOption) section.items.get (i);
				opt.select ();
			}
			section.activity.appendEntry (section.title, true);
		}
		section.updateHeaderState ();
		
		// When the section is collapsed, the click also resets the timer and shows the section's
		// reply, whichever way the selection went.
		if (!section.expanded) {
			section.activity.timer.resetTimer ();
			section.activity.showReply (section.tag);
		}
	}
}

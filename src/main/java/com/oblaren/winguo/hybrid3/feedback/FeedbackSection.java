/*
 * A collapsible group of feedback options: a header row with a select-all button, the title and an
 * expand arrow, then a container of FeedbackOption rows and a thin spacer. addItem only creates
 * the option rows; buildLayout places them in the layout, so every addItem call must come before
 * buildLayout. The section holds the selectedCount that its options and SelectAllListener update,
 * and the expanded flag that toggleExpanded flips and SelectAllListener reads. toString summarises
 * the chosen options as one string.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaren.winguo.hybrid.R;

import java.util.ArrayList;

class FeedbackSection extends LinearLayout {
	private LinearLayout header;
	private ImageButton expandButton;
	private TextView titleView;
	private ImageButton selectAllButton;
	private LinearLayout itemsContainer;
	private Context mContext;
	String title;
	String tag;
	/**
	 * Raw list of FeedbackOption objects in the order they were added; buildLayout, toString and
	 * SelectAllListener cast each element back to FeedbackOption.
	 */
	ArrayList items;
	/**
	 * buildLayout sets this to false, and after that only toggleExpanded changes it.
	 */
	boolean expanded;
	/**
	 * Number of checked options, changed by FeedbackOption.select, deselect and toggle;
	 * updateHeaderState treats any positive value as a selection.
	 */
	int selectedCount;
	private View divider;
	final feedbackActivity activity;
	
	public FeedbackSection (feedbackActivity a, Context c, String t, String tag)
	{
		super (c);
		activity = a;
		mContext = c;
		title = t;
		this.tag = tag;
		items = new ArrayList ();
	}
	
	/**
	 * Only expanding is reported: it resets the timer, appends the title as an entry and asks for
	 * the reply to this section's tag, while collapsing just hides the options. buildLayout must
	 * run first, because it creates the header and container views used here.
	 */
	final void toggleExpanded ()
	{
		if (expanded) {
			itemsContainer.setVisibility (View.GONE);
			header.setBackgroundResource (R.drawable.ic_ga_middle);
			expandButton.setImageResource (R.drawable.ic_arrow_down);
		} else {
			activity.timer.resetTimer ();
			activity.appendEntry (title, true);	
			activity.showReply (tag);
			itemsContainer.setVisibility (View.VISIBLE);
			header.setBackgroundResource (R.drawable.ic_ga_middle_top);
			expandButton.setImageResource (R.drawable.ic_arrow_up);
		}
		expanded = !expanded;
	}
	
	/**
	 * Sets the title colour and the select-all icon from selectedCount alone, so callers must
	 * update the count before calling this. For example, one checked option out of four already
	 * gives the checked icon.
	 */
	final void updateHeaderState ()
	{
		if (selectedCount > 0) {
			titleView.setTextColor (activity.sectionColor);
			selectAllButton.setImageResource (R.drawable.ic_a_checked);
		} else {
			titleView.setTextColor (activity.sectionTextColor);
			selectAllButton.setImageResource (R.drawable.ic_a_unchecked);
		}
	}
	
	/**
	 * i is the option's label and t is its reply tag. The row is built now, but only buildLayout
	 * adds it to the layout.
	 */
	public void addItem (String i, String t)
	{
		items.add (new FeedbackOption (this, mContext, i, t));
	}

	public void buildLayout ()
	{
		this.setOrientation (LinearLayout.VERTICAL);
		this.setLayoutParams (new LinearLayout.LayoutParams (LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		// Starts from no selections and a collapsed state, which matches the hidden container and
		// the down arrow set below.
		selectedCount = 0;
		expanded = false;
		
		itemsContainer = new LinearLayout (mContext);
		itemsContainer.setOrientation (LinearLayout.VERTICAL);
		itemsContainer.setLayoutParams (new LinearLayout.LayoutParams (LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		// Every option except the last gets the middle separator background, and the last one
		// shows the container's bottom background. For example, with three options, rows 0 and 1
		// get the middle background. With no options the container stays empty.
		for (int i=0; i<items.size (); i++) {
			if (i != items.size () - 1)
				((FeedbackOption) items.get (i)).setBackgroundResource (R.drawable.ic_ga_middle_sub);
			itemsContainer.addView ((FeedbackOption) items.get (i));
		}
		itemsContainer.setBackgroundResource (R.drawable.ic_ga_bottom);
		itemsContainer.setVisibility (View.GONE);
		
		header = new LinearLayout (mContext);
		header.setBackgroundResource (R.drawable.ic_ga_middle);
		
			selectAllButton = new ImageButton (mContext);
			selectAllButton.setLayoutParams (new LinearLayout.LayoutParams (activity.horizontalUnit, activity.verticalUnit));
			selectAllButton.setPadding (activity.horizontalUnit / 3, activity.verticalUnit / 3, activity.horizontalUnit / 3, activity.verticalUnit / 3);
			selectAllButton.setScaleType (ImageView.ScaleType.FIT_CENTER);
			selectAllButton.setBackgroundResource (R.drawable.ic_btn_trans);
			selectAllButton.setImageResource (R.drawable.ic_a_unchecked);
			
			expandButton = new ImageButton (mContext);
			expandButton.setLayoutParams (new LinearLayout.LayoutParams (activity.horizontalUnit, activity.verticalUnit));
			expandButton.setPadding (activity.horizontalUnit / 3, activity.verticalUnit / 3, activity.horizontalUnit / 3, activity.verticalUnit / 3);
			expandButton.setScaleType (ImageView.ScaleType.FIT_CENTER);
			expandButton.setBackgroundResource (R.drawable.ic_btn_trans);
			expandButton.setImageResource (R.drawable.ic_arrow_down);
			
			titleView = new TextView (mContext);
			titleView.setLayoutParams (new LinearLayout.LayoutParams (0, LayoutParams.FILL_PARENT, 1.0f));
			titleView.setGravity (Gravity.LEFT | Gravity.CENTER_VERTICAL);
			titleView.setPadding (6, 0, 0, 4);
			titleView.setTextColor (activity.sectionTextColor);
			titleView.setText (title);
		
		// The child order fixes the header as: select-all button, then the title taking the spare
		// width through its weight, then the expand arrow.
		header.setOrientation (LinearLayout.HORIZONTAL);
		header.setLayoutParams (new LinearLayout.LayoutParams (LayoutParams.FILL_PARENT, activity.verticalUnit));
		header.addView (selectAllButton);
		header.addView (titleView);
		header.addView (expandButton);
		selectAllButton.setOnClickListener (new SelectAllListener (this));
		// Tapping the arrow or the title both call toggleExpanded.
		expandButton.setOnClickListener (new ExpandListener (this));
		titleView.setOnClickListener (new TitleClickListener (this));
		
		divider = new View (mContext);
		// Spacer 5 pixels high that follows the options.
		divider.setLayoutParams (new LinearLayout.LayoutParams (LayoutParams.FILL_PARENT, 5));
		
		this.addView (header);
		this.addView (itemsContainer);
		this.addView (divider);
	}
	
	/**
	 * Returns an empty string when nothing is chosen. Otherwise it returns the title between
	 * dashes, then each chosen label, with "|" after a chosen label unless it is the last option
	 * in the list. For title T and options A, B, C with A and C chosen: A gets "|" (index 0 < 2),
	 * B is skipped, and C gets none (index 2), giving "---T---A|C".
	 */
	@Override
	public String toString ()
	{
		String ret = "";
		if (selectedCount <= 0)
			return ret;
		else {
			ret = "---" + title + "---";
			for (int i=0; i<items.size (); i++) {
				if (((FeedbackOption) (items.get (i))).isChosen ()) {
					ret = ret + ((FeedbackOption) (items.get (i))).getInput ();
					if (i < (items.size () - 1))
						ret = ret + "|";
				}
			}
			return ret;
		}
	}
}

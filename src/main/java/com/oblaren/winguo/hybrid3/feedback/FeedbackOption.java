/*
 * One selectable answer row in a feedback section: a text label fills the row and a check button
 * sits on the right, and a click on either one goes to handleClick. The row's checked flag is
 * mirrored in the owning section's shared selectedCount, and state changes clear the activity's
 * hasSubmitted flag. handleClick reports a newly chosen option to the activity and then flips its
 * state. select and deselect set a fixed state for bulk use and leave the header refresh to the
 * caller, while toggle refreshes the header itself.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaren.winguo.hybrid.R;

class FeedbackOption extends LinearLayout {
	private Context mContext;
	private String mText;
	private String tag;
	private boolean checked;
	private TextView mTextView;
	private ImageButton checkButton;
	final FeedbackSection section;
	
	public FeedbackOption (FeedbackSection section, Context c, String t, String tag) {
		super (c);
		this.section = section;
		mContext = c;
		mText = t;
		this.tag = tag;
		
		checked = false;
		
		this.setOrientation (LinearLayout.HORIZONTAL);
		// The row height is the activity's verticalUnit, the same height the section header uses.
		this.setLayoutParams (new LinearLayout.LayoutParams (LayoutParams.FILL_PARENT, section.activity.verticalUnit));
		
		mTextView = new TextView (mContext);
		mTextView.setLayoutParams (new LinearLayout.LayoutParams (0, LayoutParams.FILL_PARENT, 1.0f));
		// The left padding is horizontalUnit + 6, so the label starts in line with the header
		// title, which follows a horizontalUnit-wide button and has 6 padding.
		mTextView.setPadding (section.activity.horizontalUnit + 6, 0, 0, 4);
		mTextView.setGravity (Gravity.LEFT | Gravity.CENTER_VERTICAL);
		mTextView.setTextColor (section.activity.idleColor);
		mTextView.setText (mText);
		
		checkButton = new ImageButton (mContext);
		checkButton.setLayoutParams (new LinearLayout.LayoutParams (section.activity.horizontalUnit, section.activity.verticalUnit));
		// A third of each unit goes to padding on every side. For example, a 90×60 button gets 30
		// px of padding left and right and 20 px top and bottom, which leaves a 30×20 area for the
		// icon.
		checkButton.setPadding (section.activity.horizontalUnit / 3, section.activity.verticalUnit / 3, section.activity.horizontalUnit / 3, section.activity.verticalUnit / 3);
		checkButton.setScaleType (ImageView.ScaleType.FIT_CENTER);
		checkButton.setBackgroundResource (R.drawable.ic_btn_trans);
		checkButton.setImageResource (R.drawable.ic_btn_trans);
		// The label and the button route to the same handleClick, so tapping either one behaves
		// the same.
		mTextView.setOnClickListener (new OptionTextListener (this, section));
		checkButton.setOnClickListener (new OptionButtonListener (this, section));
		
		
		this.addView (mTextView);
		this.addView (checkButton);		
	}
	
	/**
	 * Every click resets the activity timer. The entry and the reply are sent only when the option
	 * goes from unchecked to checked, so unchecking only toggles the state.
	 */
	final void handleClick ()
	{
		section.activity.timer.resetTimer ();
		if (!checked) {
			section.activity.appendEntry (mText, true);
			section.activity.showReply (tag);
		}
		toggle ();
	}
	
	public boolean isChosen ()
	{
		return checked;
	}
	
	
	/**
	 * Sets the checked state either way, but changes selectedCount and hasSubmitted only when the
	 * option was unchecked, so repeated calls count it once. The header is not refreshed here.
	 */
	public void select (){
		checkButton.setImageResource (2130837612);
		mTextView.setTextColor (section.activity.activeColor);
		if (!checked) {
			section.selectedCount ++;
			section.activity.hasSubmitted = false;
		}
		checked = true;
	}
	
	/**
	 * Mirror of select: on an unchecked option it leaves selectedCount and hasSubmitted unchanged.
	 * The header is not refreshed here either.
	 */
	public void deselect () {
		checkButton.setImageResource (R.drawable.ic_btn_trans);
		mTextView.setTextColor (section.activity.idleColor);
		if (checked) {
			section.selectedCount --;
			section.activity.hasSubmitted = false;
		}
		checked = false;
	}
	
	/**
	 * Flips the state, moves selectedCount by one in the matching direction, and then refreshes
	 * the section header. Unlike select and deselect, it clears hasSubmitted every time.
	 */
	public void toggle ()
	{
		section.activity.hasSubmitted = false;
		checked = !checked;
		if (checked) {
			checkButton.setImageResource (2130837612);
			mTextView.setTextColor (section.activity.activeColor);
			section.selectedCount ++;
		} else {
			checkButton.setImageResource (R.drawable.ic_btn_trans);
			mTextView.setTextColor (section.activity.idleColor);
			section.selectedCount --;
		}
		section.updateHeaderState ();
	}
	
	/**
	 * Returns the label text that FeedbackSection.toString joins into its summary.
	 */
	public String getInput ()
	{
		return mText;
	}
}

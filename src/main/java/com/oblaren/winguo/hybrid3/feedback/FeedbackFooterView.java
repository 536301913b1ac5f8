package com.oblaren.winguo.hybrid3.feedback;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The footer at the bottom of the feedback list, with a popup
 * in which the user can choose an option.
 */
class FeedbackFooterView extends LinearLayout
{
	final feedbackActivity activity;
	
	// Context of this view
	private Context mContext;
	
	private TextView mTextView;
	
	/**
	 * The popup shown in the input panel of the activity.
	 */
	FeedbackPopup textFieldHolder;
	
	public FeedbackFooterView(feedbackActivity ma, Context context)
	{
		super(context);
		
		activity = ma;
		
		mContext = context;
	}
	
	/**
	 * Build the view and its popup
	 */
	public void build()
	{
		setBackgroundResource(2130837608);
		
		// Set the parameters for this view
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				activity.verticalUnit));
		
		mTextView = new TextView(mContext);
		mTextView.setLayoutParams( new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT ));
		
		// The gravity flags use separate bits, so + gives the same result as |.
		mTextView.setGravity(Gravity.LEFT+Gravity.CENTER_VERTICAL);
		// Example: horizontalUnit 85 gives a left padding of 91 pixels.
		mTextView.setPadding(activity.horizontalUnit+6, 0, 0, 4);
		mTextView.setTextColor(activity.idleColor);
		
		mTextView.setText( activity.resources.getString(2131428092) );
		
		// Build the popup window for user interaction.
		textFieldHolder = new FeedbackPopup(mContext, activity.inputPanel, activity.inputMethodManager, activity.horizontalUnit, activity.verticalUnit);
		
		textFieldHolder.buildLayout();
		
		// The chosen option goes to FooterSelectionCallback.
		textFieldHolder.setSubmitListener(new FooterSelectionCallback(this));
		
		// Set layout of components in this view
		addView( mTextView );
		
		setOnClickListener( new FeedbackSubmitListener2(this));
	}
	
	/**
	 * Set the color for status text
	 * @param step 0 idle, 1 active, any other value done
	 */
	public void setColor(int step)
	{
		// 0 gives the idle color, 1 the active color, and any other value the done color.
		if (step == 0) {
			
			mTextView.setTextColor( activity.idleColor); 
			
		} else if (step == 1) {
			
			mTextView.setTextColor( activity.activeColor);
			
		} else {
			
			mTextView.setTextColor( activity.doneColor);
		}
	}
}

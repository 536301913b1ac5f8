/*
 * Builds and shows a full-screen, dimmed popup in which the user types a feedback message and then
 * submits or cancels it. The constructor only stores the context, anchor, keyboard manager and
 * size units. buildLayout must run before showAtCenter, hideKeyboard or any button use, because it
 * creates inputField. showingHint records whether the field holds the hint rather than user text:
 * ClearHintTouchListener clears it, and SubmitClickListener passes text to the
 * FeedbackSubmitListener only when it is false.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

// Popup for entering a feedback message.
public class FeedbackPopup extends PopupWindow
{
	private LinearLayout rootLayout;
	private View leftSpacer;
	private View rightSpacer;
	private View topSpacer;
	private View bottomSpacer;
	private LinearLayout rowLayout;
	private LinearLayout centerColumn;
	private FrameLayout contentFrame;
	private LinearLayout imageRow;
	private LinearLayout textRow;
	private View imageLeftSpacer;
	private View imageRightSpacer;
	private View textLeftSpacer;
	private View textRightSpacer;
	private ImageView icon;
	private TextView hintLabel;
	/**
	 * Package-visible so the touch and click listeners can read and reset it.
	 */
	EditText inputField;
	private LinearLayout buttonRow;
	private Button submitButton;
	private Button cancelButton;
	private Drawable background;
	private Context mContext;
	private View anchorView;
	Resources resources;
	/**
	 * True while the field holds the hint string rather than user text; buildLayout and
	 * setInputText set it from whether the stored text is empty.
	 */
	boolean showingHint;
	FeedbackSubmitListener listener = null;
	/**
	 * Always this popup; it is handed to the listener objects, which read its state and dismiss
	 * it.
	 */
	FeedbackPopup popup;
	/**
	 * Base size in pixels for heights and paddings; horizontalUnit plays the same role for widths.
	 */
	private int verticalUnit;
	private int horizontalUnit;
	private InputMethodManager inputMethodManager;
	
	/**
	 * Kept so that buildLayout can apply text given to setInputText before the field exists.
	 */
	private String text;
	
	public FeedbackPopup (Context context, View anchor, InputMethodManager imm, int hUnit, int vUnit)
	{
		super (context);
		mContext = context;
		anchorView = anchor;
		resources = mContext.getResources ();
		showingHint = true;
		popup = this;
		text = "";
		inputMethodManager = imm;
		horizontalUnit = hUnit;
		verticalUnit = vUnit;
	}
	
	final void hideKeyboard ()
	{
		// Works only after buildLayout, since inputField is null before that.
		inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Stores the text and, once the field exists, shows either that text in input colour or, for
	 * an empty string, the hint in hint colour; a null msg throws on the equals check.
	 */
	public void setInputText (final String msg)
	{
		text = msg;
		if (inputField != null)
		{
			if (!text.equals(""))
			{
				showingHint = false;
				inputField.setText(text);
				inputField.setTextColor(Color.parseColor(resources.getString(R.string.inputTextColor)));
			}
			else
			{
				showingHint = true;
				inputField.setText(resources.getString(R.string.hintText));
				inputField.setTextColor(Color.parseColor(resources.getString(R.string.hintTextColor)));
			}
		}
	}
	
	public void setSubmitListener (FeedbackSubmitListener l)
	{
		listener = l;
	}
	
	public void buildLayout()
	{
		// Main layout, fills the window
		// Made up of 3 rows
		// 1. Transparent view
		// 2. Contents
		// 3. Transparent view
		rootLayout = new LinearLayout(mContext);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		background = resources.getDrawable(R.drawable.popup_background_dim);
		// Alpha 150 out of 255 keeps the dimmed backdrop partly see-through.
		background.setAlpha(150);
		rootLayout.setBackgroundDrawable(background);
		topSpacer = new View(mContext);
		// Top and bottom spacers each weigh 1 against the middle row's 4, so the dialog gets 4/6
		// of the height and stays centred; in a 1200-pixel tall window that is 800 pixels.
		topSpacer.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 1));
		bottomSpacer = new View(mContext);
		bottomSpacer.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 1));
		
		// Middle row: left spacer, center column, right spacer
		rowLayout = new LinearLayout(mContext);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		rowLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 4));
		leftSpacer = new View(mContext);
		// Side spacers weigh 1 against the centre column's 12, so the dialog spans 12/14 of the
		// width.
		leftSpacer.setLayoutParams(new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.FILL_PARENT, 1));
		rightSpacer = new View(mContext);
		rightSpacer.setLayoutParams(new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.FILL_PARENT, 1));
		
		// Make up the center column, vertically
		centerColumn = new LinearLayout(mContext);
		centerColumn.setOrientation(LinearLayout.VERTICAL);
		centerColumn.setLayoutParams(new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.FILL_PARENT, 12));
		centerColumn.setBackgroundResource(R.drawable.popup_background);
		
		// Center column, from top to bottom:
		// content frame with the icon and a text line beside it,
		// the input field for the feedback message,
		// the button row, submit or cancel
		contentFrame = new FrameLayout(mContext);
		// The header has a fixed height of 1.5 vertical units, e.g. 120 pixels for a unit of 80;
		// the cast drops any fraction.
		LinearLayout.LayoutParams contentFrameParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int)(verticalUnit * 1.5));
		contentFrame.setLayoutParams(contentFrameParams);
		
		// Image row: leftspacer, icon, rightspacer
		imageRow = new LinearLayout(mContext);
		imageRow.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		imageRow.setOrientation(LinearLayout.HORIZONTAL);
		
		// Text row: leftspacer, text, rightspacer
		//	same parameters as image row, just different subviews
		textRow = new LinearLayout(mContext);
		textRow.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		textRow.setOrientation(LinearLayout.HORIZONTAL);
		
		// prepare spacers.
		imageRightSpacer = new View(mContext);
		// Image row weights are 1, 10 for the icon and 8, so the icon gets 10/19 of the width; the
		// text row's 3, 3 and 6 start the label a quarter of the way in and make it a quarter
		// wide.
		imageRightSpacer.setLayoutParams(new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.FILL_PARENT, 8));
		textLeftSpacer = new View(mContext);
		textLeftSpacer.setLayoutParams(new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.FILL_PARENT, 3));
		textRightSpacer = new View(mContext);
		textRightSpacer.setLayoutParams(new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.FILL_PARENT, 6));
		imageLeftSpacer = new View(mContext);
		imageLeftSpacer.setLayoutParams(new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.FILL_PARENT, 1));
		
		// prepare the icon and text line for image row and text row below
		icon = new ImageView(mContext);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.FILL_PARENT, 10);
		icon.setLayoutParams(iconParams);
		icon.setBackgroundResource(R.drawable.popup_icontext_background);
		// load the icon image and display it here
		Bitmap iconImage = ImageUtils.loadBitmap(mContext, R.drawable.popup_icon);
		icon.setImageBitmap(iconImage);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Integer division: a vertical unit of 80 gives 10 pixels of padding above and below the
		// icon.
		icon.setPadding(0, verticalUnit / 8, 0, verticalUnit / 8);
		hintLabel = new TextView(mContext);
		LinearLayout.LayoutParams hintLabelParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.FILL_PARENT, 3);
		hintLabel.setLayoutParams(hintLabelParams);
		hintLabel.setText(resources.getString(R.string.contactUs));
		hintLabel.setTextColor(Color.WHITE);
		hintLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// With units of 60 and 80 this pads 10 pixels on the left and 13 on top, because 80/6
		// truncates.
		hintLabel.setPadding(horizontalUnit / 6, verticalUnit / 6, 0, 0);
		
		// input field to accept user input
		inputField = new EditText(mContext);
		// Same branch as in setInputText; the two must stay in step so the text colour always
		// matches showingHint.
		if (!text.equals(""))
		{
			showingHint = false;
			inputField.setText(text);
			inputField.setTextColor(Color.parseColor(resources.getString(R.string.inputTextColor)));
		}
		else
		{
			showingHint = true;
			inputField.setText(resources.getString(R.string.hintText));
			inputField.setTextColor(Color.parseColor(resources.getString(R.string.hintTextColor)));
		}
		// Zero height plus the only weight in the centre column gives the field all the height
		// left over after the header and the button row.
		LinearLayout.LayoutParams inputFieldParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 35);
		inputFieldParams.setMargins(horizontalUnit / 2, 0, horizontalUnit / 2, 0);
		inputField.setLayoutParams(inputFieldParams);
		inputField.setBackgroundResource(R.drawable.text_input_background);
		inputField.setGravity(Gravity.LEFT | Gravity.TOP);
		inputField.setPadding(horizontalUnit / 3, verticalUnit / 4, horizontalUnit / 3, verticalUnit / 4);
		// The listeners get this popup so they can check showingHint and dismiss it.
		inputField.setOnTouchListener(new ClearHintTouchListener (popup));
		
		// button row, submit or cancel
		buttonRow = new LinearLayout(mContext);
		// The button row is exactly one vertical unit tall, and the two buttons split it evenly
		// through equal weights.
		LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, verticalUnit);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		buttonRow.setLayoutParams(buttonRowParams);
		submitButton = new Button(mContext);
		LinearLayout.LayoutParams submitButtonParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.FILL_PARENT, 1);
		submitButton.setLayoutParams(submitButtonParams);
		submitButton.setText(resources.getString(R.string.submit));
		submitButton.setTextColor(Color.WHITE);
		submitButton.setBackgroundResource(R.drawable.common_button);
		submitButton.setOnClickListener(new SubmitClickListener(popup));
		// This touch listener swaps to the pressed background and returns false, so the click
		// listener still fires.
		submitButton.setOnTouchListener(new SubmitTouchListener (popup));
		submitButton.setPadding(0, 1, 0, 1);
		cancelButton = new Button(mContext);
		LinearLayout.LayoutParams cancelButtonParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.FILL_PARENT, 1);
		cancelButton.setLayoutParams(cancelButtonParams);
		cancelButton.setText(resources.getString(R.string.cancel));
		cancelButton.setTextColor(Color.WHITE);
		// Cancel starts with the same background that CancelTouchListener2 puts back on release.
		cancelButton.setBackgroundResource(R.drawable.common_button_follow_background);
		cancelButton.setOnClickListener(new CancelClickListener2 (popup));
		cancelButton.setOnTouchListener(new CancelTouchListener2 (popup));
		cancelButton.setPadding(0, 1, 0, 1);
		
		buttonRow.addView(submitButton);
		buttonRow.addView(cancelButton);
		
		// prepare the contents in content layer.
		imageRow.addView(imageLeftSpacer);
		imageRow.addView(icon);
		imageRow.addView(imageRightSpacer);
		textRow.addView(textLeftSpacer);
		textRow.addView(hintLabel);
		textRow.addView(textRightSpacer);
		// Both rows fill the same FrameLayout; textRow, added second, is drawn over imageRow, so
		// the label overlaps the icon row.
		contentFrame.addView(imageRow); // Content layer, image row
		contentFrame.addView(textRow); // and text row.
		
		// prepare the center column
		centerColumn.addView(contentFrame);
		centerColumn.addView(inputField);
		centerColumn.addView(buttonRow);
		
		// put the spacers and the main layout together
		rowLayout.addView(leftSpacer);
		rowLayout.addView(centerColumn);
		rowLayout.addView(rightSpacer);
		
		// put the row layout and transparent view together.
		rootLayout.addView(topSpacer);
		rootLayout.addView(rowLayout);
		rootLayout.addView(bottomSpacer);
		
		// Resize mode shrinks the window when the soft keyboard opens, so the weighted input field
		// gets smaller instead of being covered.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Full-size popup; the dim background and spacers fill the space around the dialog.
		setWidth (LinearLayout.LayoutParams.FILL_PARENT);
		setHeight (LinearLayout.LayoutParams.FILL_PARENT);
		setBackgroundDrawable (resources.getDrawable(R.drawable.popup_icontext_background));
		setContentView (rootLayout);
		// A PopupWindow has to be focusable for the EditText to receive input from the soft
		// keyboard.
		setFocusable(true);
	}
	
	public void showAtCenter ()
	{
		// The anchor supplies only the window to attach to; the popup is centred with no offset.
		showAtLocation (anchorView, Gravity.CENTER, 0, 0);
	}
}

/*
 * Confirmation popup that asks whether to clear the feedback history. The constructor only stores
 * the activity, context and anchor, and show() does all the building. It gives the popup a
 * translucent background, sizes it to the anchor, inflates the dialog layout, attaches click and
 * touch listeners to the confirm and cancel buttons, and centres it over the anchor. Those
 * listeners reach back through the package-visible button fields and dismissPopup(), so show()
 * must run before any of them can fire.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblaren.winguo.hybrid3.R;

public class ClearHistoryPopup extends PopupWindow {
	private Context mContext;
	private View anchorView;	
	/**
	 * This is the activity whose history flag, clear button and clearHistory() the confirm
	 * listener drives.
	 */
	final feedbackHistoryActivity activity;
	private Drawable background;		
	
		
	/**
	 * These are package-visible so the touch listeners can swap the button backgrounds, and they
	 * stay null until show() runs.
	 */
	Button confirmButton;
	Button cancelButton;
	private TextView messageView;
	
	public ClearHistoryPopup(feedbackHistoryActivity activity, Context context, View anchor) {
		super(context);		
		this.activity = activity;
		mContext = context;
		anchorView = anchor;
	}
	
	final void dismissPopup() {
		dismiss();
	}
	
	public void show() 
	{
		
		background = mContext.getResources().getDrawable(R.drawable.feedback_popupbackup_bg);
		// Alpha 150 out of 255 makes the backdrop partly see-through.
		background.setAlpha(150);			
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// This reads the anchor's current laid-out size, and before layout both values are 0, so
		// the anchor must already be laid out.
		setWidth(anchorView.getWidth());
		setHeight(anchorView.getHeight());
		setBackgroundDrawable(background);			
		// Making the popup focusable lets it take key and touch input while it is shown.
		setFocusable(true);
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
		final View popupView = layoutInflater.inflate(R.layout.feedback_history_dialog, null, false);
		setContentView(popupView);			
		messageView = ((TextView)popupView.findViewById(R.id.feedback_history_dialog_text));
		messageView.setText(mContext.getResources().getString(R.string.feedback_history_dialog_txt));
		// The colour string must be in a form Color.parseColor accepts, otherwise it throws
		// IllegalArgumentException.
		messageView.setTextColor(Color.parseColor(mContext.getResources().getString(R.string.dialog_txt_color)));			
		confirmButton = ((Button)popupView.findViewById(R.id.feedback_history_dialog_confirm));		
		confirmButton.setText(mContext.getResources().getString(R.string.feedback_history_dialog_confirm_str));		
		confirmButton.setTextColor(Color.WHITE);
		confirmButton.setBackgroundResource(R.drawable.feedback_dialog_confirm_idle);			
		confirmButton.setPadding(0, 2, 0, 0);		
		confirmButton.setOnClickListener(new ClearConfirmListener(this));
		confirmButton.setOnTouchListener(new ConfirmTouchListener(this));
			
		
		cancelButton = ((Button)popupView.findViewById(R.id.feedback_history_dialog_cancel));
		cancelButton.setText(mContext.getResources().getString(R.string.feedback_history_dialog_cancel_str));		
		cancelButton.setTextColor(Color.WHITE);
		cancelButton.setBackgroundResource(R.drawable.feedback_dialog_cancel_idle);			
		cancelButton.setPadding(0, 2, 0, 0);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		cancelButton.setOnTouchListener(new CancelTouchListener(this));		
		// Gravity.CENTER with zero offsets puts the popup in the middle of the window that holds
		// the anchor.
		showAtLocation(anchorView, Gravity.CENTER, 0, 0);			
	}
}

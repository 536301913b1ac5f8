/*
 * Builds one chat row for a user message, mirroring DevMessageView. The bubble sits on the left
 * and takes about seven eighths of the width, with the avatar on the right. The constructor only
 * stores its inputs, so buildLayout() must be called before the row is shown, and it starts the
 * row at one vertical unit tall. After the text has been laid out, adjustHeight() resizes the row
 * from its line count, using the avatar width as a floor. All sizes come from the activity's
 * horizontalUnit and verticalUnit.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaren.winguo.hybrid3.R;

class UserMessageView extends LinearLayout{
			
	final feedbackHistoryActivity activity;
	private Context mContext; 
	private ImageView avatar;	
	
	private LinearLayout dividerLayout;
	private FrameLayout bubble;
	private TextView mTextView;
	
	
	private String message;
	private View topDivider;
	private View bottomDivider;
		
	public UserMessageView(feedbackHistoryActivity activity, Context context, String message) {
		super(context);
		this.activity = activity;
		mContext = context;
		this.message = message;
		
	}
	
	public void buildLayout() {
		this.setOrientation(HORIZONTAL);
		// The starting height is one vertical unit, a third of DevMessageView's, and
		// adjustHeight() replaces it once the line count is known.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, activity.verticalUnit);
		layoutParams.setMargins(activity.horizontalUnit/3, activity.verticalUnit/3, activity.horizontalUnit/3, 0);
		this.setLayoutParams(layoutParams);
		
		avatar = new ImageView(mContext);
		// A zero width with weight 1 against the bubble's 7 gives the avatar about an eighth of
		// the row, for example roughly 100 px out of 800 px.
		LayoutParams imgLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
		imgLayoutParams.setMargins(2, 2, 2, 0);
		avatar.setLayoutParams(imgLayoutParams);
		avatar.setBackgroundResource(R.drawable.feedback_history_avatar_under);
		avatar.setImageBitmap(ImageUtils.decodeBitmap(mContext, R.drawable.feedback_history_user));
		avatar.setScaleType(ImageView.ScaleType.FIT_CENTER);
		avatar.setPadding(2, 2, 2, 0);
		
		bubble = new FrameLayout(mContext); 
		LayoutParams msgViewLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 7.0f);
		msgViewLayoutParams.setMargins(2, 2, 2, 0);
		bubble.setLayoutParams(msgViewLayoutParams);
		
		
		dividerLayout = new LinearLayout(mContext);
		dividerLayout.setOrientation(VERTICAL);
		LayoutParams dividerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dividerLayout.setLayoutParams(dividerLayoutParams);
		topDivider = new View(mContext);
		// The two dividers have equal weight, so each fills half of the bubble's height and the
		// bubble image stretches as the row grows.
		LayoutParams topDividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
		topDivider.setLayoutParams(topDividerParams);
		topDivider.setBackgroundResource(R.drawable.feedback_user_divider_top);
		
		bottomDivider = new View(mContext);
		LayoutParams bottomDividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
		bottomDivider.setLayoutParams(bottomDividerParams);
		bottomDivider.setBackgroundResource(R.drawable.feedback_user_divider_bottom);
		
		dividerLayout.addView(topDivider);
		dividerLayout.addView(bottomDivider);
		
		// FrameLayout stacks its children, so the dividers form the backdrop and the text added
		// next is drawn on top of them.
		bubble.addView(dividerLayout);
		
		
		mTextView = new TextView(mContext);
		LayoutParams textLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mTextView.setLayoutParams(textLayoutParams);
		mTextView.setText(message);
		mTextView.setTextColor(Color.parseColor(mContext.getResources().getString(R.string.feedback_user_msg_color)));
		mTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// The padding is a quarter of a unit on the left and half a unit on the right, the reverse
		// of DevMessageView.
		mTextView.setPadding(activity.horizontalUnit/4, 0, activity.horizontalUnit/2, 0);
		bubble.addView(mTextView);
		
		// Adding the bubble before the avatar puts the avatar on the right side of the row.
		addView(bubble);
		addView(avatar);
		
		setPadding(2, 2, 2, 0);
		
	}
	public void adjustHeight() {
		// getLineCount() is 0 until the text view is laid out, which makes the formula below give
		// half a vertical unit.
		int totalLines = mTextView.getLineCount();
		// Each line after the first adds half a vertical unit. With verticalUnit 60 and 4 lines
		// this gives 60*(1+3*0.5)=150 px.
		int correctedHeight = (int) (activity.verticalUnit * (1 + (totalLines-1) * 0.5));
		// The floor is the avatar width with no extra pixels, so with an avatar 100 px wide and a
		// computed height of 60, the row becomes 100 px.
		if (correctedHeight < avatar.getWidth()) {
			correctedHeight = avatar.getWidth();
		}
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, correctedHeight);
		layoutParams.setMargins(activity.horizontalUnit/3, activity.verticalUnit/3, activity.horizontalUnit/3, 0);
		// Building the params through the MarginLayoutParams constructor keeps the margins just
		// set, and setting new params requests a fresh layout pass.
		UserMessageView.this.setLayoutParams(new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) layoutParams));
	}

}

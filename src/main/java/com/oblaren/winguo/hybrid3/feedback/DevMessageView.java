/*
 * Builds one chat row for a developer reply. The avatar sits on the left and takes about one
 * eighth of the width, and the bubble on the right takes seven eighths, with two stacked divider
 * images drawn behind the message text. The constructor only stores its inputs, so buildLayout()
 * must be called before the row is shown, and it starts the row at three vertical units tall.
 * After the text has been laid out, adjustHeight() resizes the row to fit its line count, using
 * the avatar width as a floor. All sizes come from the activity's horizontalUnit and verticalUnit.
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

class DevMessageView extends LinearLayout{
			
	final feedbackHistoryActivity activity;
	private Context mContext; 
	private LinearLayout dividerLayout;
	private ImageView avatar;
	private FrameLayout bubble;
	private TextView mTextView;
	private String message;
	private View topDivider;
	private View bottomDivider;		
	public DevMessageView(feedbackHistoryActivity activity, Context context, String message) {
		super(context);
		this.activity = activity;
		mContext = context;
		this.message = message;				
	}
	
	public void buildLayout() {		
		this.setOrientation(HORIZONTAL);
		// The starting height is three vertical units, and adjustHeight() replaces it once the
		// line count is known.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, activity.verticalUnit*3);
		// The side margins are a third of a horizontal unit and the top margin a third of a
		// vertical unit, with none below; adjustHeight() repeats these exact margins.
		layoutParams.setMargins(activity.horizontalUnit/3, activity.verticalUnit/3, activity.horizontalUnit/3, 0);
		this.setLayoutParams(layoutParams);			
		avatar = new ImageView(mContext);
		// A zero width with weight 1 against the bubble's 7 splits the row 1:7, so 800 px of space
		// gives the avatar roughly 100 px and the bubble 700 px, less margins.
		LayoutParams imgLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
		imgLayoutParams.setMargins(2, 2, 2, 0);
		avatar.setLayoutParams(imgLayoutParams);
		avatar.setBackgroundResource(R.drawable.feedback_history_avatar_under);
		avatar.setImageBitmap(ImageUtils.decodeBitmap(mContext, R.drawable.feedback_history_dev));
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
		// bubble image stretches with the row.
		LayoutParams topDividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
		topDivider.setLayoutParams(topDividerParams);
		topDivider.setBackgroundResource(R.drawable.feedback_dev_divider_top);
		
		bottomDivider = new View(mContext);
		LayoutParams bottomDividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
		bottomDivider.setLayoutParams(bottomDividerParams);
		bottomDivider.setBackgroundResource(R.drawable.feedback_dev_divider_bottom);
		dividerLayout.addView(topDivider);
		dividerLayout.addView(bottomDivider);
		// FrameLayout stacks its children, so the dividers are drawn first and the text lies on
		// top of them.
		bubble.addView(dividerLayout);		
		mTextView = new TextView(mContext);
		LayoutParams textLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mTextView.setLayoutParams(textLayoutParams);
		mTextView.setText(message);
		mTextView.setTextColor(Color.parseColor(mContext.getResources().getString(R.string.feedback_dev_msg_color)));
		mTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		mTextView.setPadding(activity.horizontalUnit/2, 0, activity.horizontalUnit/4, 0);
		bubble.addView(mTextView);				
		// Adding the avatar first puts it on the left; UserMessageView adds its children in the
		// reverse order.
		addView(avatar);
		addView(bubble);
		setPadding(2, 2, 2, 0);		
	}
	public void adjustHeight() {
		// getLineCount() is 0 before the text view has been laid out, so this is only accurate
		// after layout.
		int totalLines = mTextView.getLineCount();
		// Each line after the first adds half a vertical unit. With verticalUnit 60 and 3 lines
		// this gives 60*(1+2*0.5)=120 px, and with 0 lines it gives 30.
		int correctedHeight = (int) (activity.verticalUnit * (1 + (totalLines-1) * 0.5));
		// The floor is the avatar width plus 4 px, so with an avatar 100 px wide and a computed
		// height of 60, the row becomes 104 px.
		if (correctedHeight < avatar.getWidth()+4) {
			correctedHeight = avatar.getWidth()+4;
		}
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, correctedHeight);
		layoutParams.setMargins(activity.horizontalUnit/3, activity.verticalUnit/3, activity.horizontalUnit/3, 0);
		// Building the params through the MarginLayoutParams constructor keeps the margins, and
		// setting new layout params requests a fresh layout pass.
		DevMessageView.this.setLayoutParams(new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) layoutParams));
	}
}

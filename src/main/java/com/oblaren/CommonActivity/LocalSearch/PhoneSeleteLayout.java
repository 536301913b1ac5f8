/*
 * Provides a row that shows a pressed state by turning its title and subtitle blue and swapping in
 * the pressed arrow icon. It reverts to black text and the normal icon when the finger leaves its
 * bounds, lifts, or the gesture is cancelled. onFinishInflate must find the three child views
 * before any touch arrives.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblaren.gfc.GBMiscUtils.view.GBViewUtils;

public class PhoneSeleteLayout extends RelativeLayout {

	private TextView titleView = null;
	private TextView subtitleView = null;
	private ImageView iconView = null;
	
	public PhoneSeleteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();		
		titleView = (TextView)this.findViewById(R.id.memo_phoneselect_title);
		subtitleView = (TextView)this.findViewById(R.id.memo_phoneselect_subtitle);
		iconView = (ImageView)this.findViewById(R.id.memo_phoneselect_icon);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Raw screen coordinates are used because the bounds come from a global on-screen
		// rectangle.
		int x =(int) event.getRawX();
		int y =(int) event.getRawY();
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			titleView.setTextColor(0xFF0094FF);
			subtitleView.setTextColor(0xFF0094FF);
			iconView.setImageResource(R.drawable.btn_next_pressed);	
			break;
		case MotionEvent.ACTION_MOVE:
			Rect rect = GBViewUtils.getGlobalRectOnScreen(this);
			// Leaving the bounds only reverts the look. Moving back inside does not highlight the
			// row again.
			if (!rect.contains(x, y)) {
				titleView.setTextColor(0xFF000000);
				subtitleView.setTextColor(0xFF000000);
				iconView.setImageResource(R.drawable.btn_next_normal);	
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			titleView.setTextColor(0xFF000000);
			subtitleView.setTextColor(0xFF000000);
			iconView.setImageResource(R.drawable.btn_next_normal);	
			break;
		default:
			break;
		}
		// The superclass still handles the touch, so clicks work as usual.
		return super.onTouchEvent(event);
	}

}

/*
 * Fills its whole area with one centered white message chosen by an error type code. The
 * constructor builds a centered TextView whose string depends on the type. Each measure pass picks
 * the font size from preview mode and the screen state value, and layout gives every child the
 * full area.
 */
package com.oblaren.winguo.hybrid3.wgwidget.whiteboard;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblaren.winguo.hybrid3.R;
import com.oblaren.winguo.hybrid3.screen.ScreenState;

public class ErrorLayout extends WhiteBoardThemeLayout {

	/**
	 * Sizes are scaled pixels, as setTextSize(float) takes them: big for screen state 0, edit for
	 * state 1, short for preview.
	 */
	private static final float mBigFontSize = 23f;
	private static final float mEditFontSize = 19f;
	private static final float mShortFontSize = 6f;
	public static final int SDCARD_NOT_EXISTS_ERROR = 0;
	public static final int CLASS_LOAD_ERROR = 1;
	public static final int RES_LOAD_ERROR = 2;
	private boolean mIsPrev = false;
	private TextView mTextView = null;
	public ErrorLayout(Context context, ScreenState screen,int type) {
		super(context, null, null, screen);
		// The error view fills the panel.
		addView(createErrorView(context,type), LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		setBackgroundResource(R.drawable.r_whiteboard_error_bg);
	}
	
	private View createErrorView(Context context,int type) {
		RelativeLayout view = new RelativeLayout(context);
		mTextView = new TextView(context);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setTextColor(Color.WHITE);
		// A type code other than the three constants leaves the text empty.
		if(type == CLASS_LOAD_ERROR) {
			mTextView.setText(R.string.desktop_object_load_failed);
		} else if(type == RES_LOAD_ERROR) {
			mTextView.setText(R.string.desktop_resource_load_failed);
		} else if(type == SDCARD_NOT_EXISTS_ERROR) {
			mTextView.setText(R.string.sdcard_unmounted);
		}
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		param.addRule(RelativeLayout.CENTER_VERTICAL);
		view.addView(mTextView,param);
		return view;
	}
	
	@Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            // Every child is placed at the origin with this layout's measured size, whatever the
            // child measured itself to be.
            child.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text size is set before the children are measured so the new size takes effect. Screen
        // state values other than 0 and 1 keep the previous size.
        if(!mIsPrev) {
        	if(getScreenStateVal() == 0) {
        		mTextView.setTextSize(mBigFontSize);
        	} else if(getScreenStateVal() == 1) {
        		mTextView.setTextSize(mEditFontSize);
        	}
        } else {
        	mTextView.setTextSize(mShortFontSize);
        }
        // The spec sizes are used as they are, whatever the mode, and the same specs are passed to
        // each child.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        
        int childCount =  getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }
	
    @Override
    public void setIsPreView(boolean isPrev) {
    	// Only stores the flag. It takes effect at the next measure pass.
    	mIsPrev = isPrev;  
    }
}

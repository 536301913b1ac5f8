/*
 * Holds the oval and the two stroke paints that CircleProgress draws its ring with. The bottom
 * paint draws the full translucent track, and the main paint draws the progress arc over it.
 */
package com.oblaren.winguo.hybrid3.wgwidget.cleaningmemory;

import android.graphics.Paint;
import android.graphics.RectF;

class CircleAttribute {
	public RectF mRoundOval;
	public Paint mMainPaints;
	public Paint mBottomPaint;
	public int mPaintWidth;
	public int mPaintColor;
	public int mDrawPos;
	final CircleProgress mProgress;

	public CircleAttribute(CircleProgress circleProgress) {

		mProgress = circleProgress;
		mRoundOval = new RectF();
		mPaintWidth = 10;
		mPaintColor = 0xFFFFFFFF;
		// Android measures arc angles clockwise from three o'clock, so -90 starts the progress arc
		// at the top.
		mDrawPos = -90;
		mMainPaints = new Paint();
		mMainPaints.setAntiAlias(true);
		mMainPaints.setStyle(Paint.Style.STROKE);
		mMainPaints.setStrokeWidth(mPaintWidth);
		mMainPaints.setColor(mPaintColor);
		
		mBottomPaint = new Paint();
		mBottomPaint.setAntiAlias(true);
		mBottomPaint.setStyle(Paint.Style.STROKE);
		mBottomPaint.setStrokeWidth(mPaintWidth);
		mBottomPaint.setColor(0x66FFFFFF);
	}
	
	/**
	 * Insets the oval by twice the stroke width on each side so the stroke stays inside the view;
	 * 100 by 100 with width 10 gives (20, 20, 80, 80). A later width change takes effect here only
	 * on the next call.
	 */
	public void autoFix(int new_w, int new_h) {
		mRoundOval.set(0          + mPaintWidth * 2, 
					   0          + mPaintWidth * 2, 
					   new_w - mPaintWidth * 2,
					   new_h - mPaintWidth * 2);
	}
	
	public void setPaintColor(int color) {
		mPaintColor = color;
		mMainPaints.setColor(mPaintColor);
	}
	
	public void setPaintWidth(int width) {
		mPaintWidth = width;
		mMainPaints.setStrokeWidth(mPaintWidth);
		mBottomPaint.setStrokeWidth(mPaintWidth);
	}
	
	public void setPaintsStyle(Paint.Style style) {
		mMainPaints.setStyle(style);
		mBottomPaint.setStyle(style);
	}
}

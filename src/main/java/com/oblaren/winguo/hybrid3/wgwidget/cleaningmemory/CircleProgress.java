/*
 * Draws a ring-shaped progress indicator. onDraw paints a full-circle track, then an arc whose
 * sweep is the current progress as a fraction of the maximum. setProgress clamps the value and
 * invalidates the view, and onSizeChanged refits the oval held in CircleAttribute.
 */
package com.oblaren.winguo.hybrid3.wgwidget.cleaningmemory;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgress extends View {
	private static final int DEFAULT_MAX_VALUE = 100;
	private static final int DEFAULT_PAINT_WIDTH = 10;
	private static final int DEFAULT_PAINT_COLOR = 0xFFFFFFFF;
	private CircleAttribute mCircleAttribute;
	private int mMaxProgress;
	private int mMainCurProgress;

	public CircleProgress(Context context) {
		this(context, null);
		defaultParam(); 
	}

	public CircleProgress(Context context, AttributeSet attrs) {		
		super(context, attrs);
		defaultParam();
	}

	private void defaultParam() {
		mCircleAttribute = new CircleAttribute(this);
		mMaxProgress = DEFAULT_MAX_VALUE;
		mMainCurProgress = 0;		
		
		mCircleAttribute.setPaintsStyle(Paint.Style.STROKE);
        mCircleAttribute.setPaintWidth(DEFAULT_PAINT_WIDTH);
        mCircleAttribute.setPaintColor(DEFAULT_PAINT_COLOR);
	}
	
	public synchronized int getProgress(){
		return mMainCurProgress;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawArc(mCircleAttribute.mRoundOval, 
					   0, 
					   360, 
                	   false, 
                	   mCircleAttribute.mBottomPaint);
		
		// The sweep is the progress fraction of a full turn; progress 1024 of max 2048 gives 180
		// degrees.
		float sweepAngle = ((float)mMainCurProgress / (float)mMaxProgress) * 360;

		canvas.drawArc(mCircleAttribute.mRoundOval, 
					   mCircleAttribute.mDrawPos, 
					   sweepAngle,
                	   false, 
                	   mCircleAttribute.mMainPaints);
	}

	@Override
	protected void onSizeChanged(int new_w, int new_h, int old_w, int old_h) {
		super.onSizeChanged(new_w, new_h, old_w, old_h);

		// Both sides come from the new width, so the oval is fitted to a width-by-width square.
		int pic_w = new_w;
		int pic_h = new_w;
		mCircleAttribute.autoFix(pic_w, pic_h);
	}

	public void setMaxProgress(final int max) {
		mMaxProgress = max;
	}
	
	/**
	 * Width changes both paints, while color changes only the progress arc and leaves the track
	 * translucent.
	 */
	public void setPaint(Paint.Style style, int width, int color) {		
		mCircleAttribute.setPaintsStyle(style);
        mCircleAttribute.setPaintWidth(width);
        mCircleAttribute.setPaintColor(color);
	}

	public synchronized void setProgress(int progress) {
		mMainCurProgress = progress;
		
		// Clamps to the range 0 to max, so -5 becomes 0 and any value above max becomes max;
		// invalidate then schedules a redraw with the new sweep.
		if(mMainCurProgress < 0){
			mMainCurProgress = 0;
		}

		if(mMainCurProgress > mMaxProgress){
			mMainCurProgress = mMaxProgress;
		}
		invalidate();
	}
}

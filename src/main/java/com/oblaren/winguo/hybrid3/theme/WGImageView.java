/*
 * An ImageView with two extras. setSize can lock it to a fixed size, which forces exact measure
 * specs. setBitmap can give it an overlay bitmap, which is drawn over the normal content when
 * flagged new. The overlay is scaled to a third of the view's width and placed in its right third.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class WGImageView extends ImageView {
	
	boolean mIsNew = false;
	Bitmap mBitmap;
	int mWidth = 0;
	int mHeight = 0;
	Matrix mMatrix = new Matrix();

	public WGImageView(Context context, AttributeSet attrs) {
		super(context, attrs);	
	}
	
	private int DpToPx(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
	
	public void setBitmap(boolean isNew, Bitmap bitmap) {
		mIsNew = isNew;
		mBitmap = bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The overlay is drawn only when it is flagged new, the view has a drawable and the bitmap
		// exists and is not recycled. Any exception while drawing is swallowed.
		if (mIsNew && (getDrawable() != null) && (mBitmap != null) && (!mBitmap.isRecycled())) {
			try {
					int screen_w = this.getMeasuredWidth();					
					int bitmap_w = mBitmap.getWidth();
					final PaintFlagsDrawFilter pdf = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
					canvas.setDrawFilter(pdf); 	
					mMatrix.reset();
					// scale the overlay to a third of the view width and place it in the right third
					float sc = (float) (screen_w/3.0) / bitmap_w;
					mMatrix.postScale(sc, sc);
					// Continuing the example at density 2, x = 200 - 8 + 1 = 193 px.
					mMatrix.postTranslate((float) (screen_w/3.0*2) - DpToPx(mContext, 4) + 1, 0);
					canvas.drawBitmap(mBitmap, mMatrix, null);	 				
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A width of 0 means no fixed size, so setSize(0, h) goes back to the parent's specs.
		if (mWidth != 0) {
			super.onMeasure(View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(mHeight, View.MeasureSpec.EXACTLY));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	public void setSize(int width, int height) {
		mWidth = width;
		mHeight = height;
		// Triggers a new measure pass so onMeasure applies the new size.
		requestLayout();
	}
}

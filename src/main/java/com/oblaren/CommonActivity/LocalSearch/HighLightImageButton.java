/*
 * Adds a cyan glow over the button's image while it is pressed or focused. The constructor sets up
 * a cyan paint with a 15 dp blur mask. onAttachedToWindow caches the drawable. After the normal
 * drawing, onDraw takes the image's alpha through that paint and paints it centered on top of the
 * image.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class HighLightImageButton extends ImageButton {

	private Drawable mDrawable;
	private Paint mPaint;

	public HighLightImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public HighLightImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint();
		mPaint.setColor(Color.CYAN);
		mPaint.setFilterBitmap(true);
		mPaint.setAntiAlias(true);
		float density = getContext().getResources().getDisplayMetrics().density;
		// Multiplying by density keeps the blur at 15 dp: at density 2.0 the radius is 30 px.
		float radius = 15 * density;
		mPaint.setMaskFilter(new BlurMaskFilter(radius,
				BlurMaskFilter.Blur.NORMAL));
		mPaint.setPathEffect(new CornerPathEffect(0.5f));
	}

	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Pressing or focusing changes the drawable state, and this redraw makes onDraw add or
		// remove the glow.
		postInvalidate();
	}
	
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The drawable is captured only on attach, so an image set later gets no glow until the
		// view is attached again.
		mDrawable = getDrawable();
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
			if (isPressed() || isFocused()) {
				if (mDrawable instanceof BitmapDrawable) {
					Bitmap bitmap = ((BitmapDrawable) mDrawable).getBitmap();
					// The blur mask makes the extracted alpha larger than the image. For example,
					// a 100 px wide view with a 130 px shadow gives left = -15, which keeps the
					// glow centered.
					Bitmap shadow = bitmap.extractAlpha(mPaint, null);
					int width = getWidth();
					int bWidth = shadow.getWidth();
					int height = getHeight();
					int bHeight = shadow.getHeight();
					int left = (width - bWidth) / 2;
					int top = (height - bHeight) / 2;
					canvas.drawBitmap(shadow, left, top, mPaint);
				}
			}
	}


}

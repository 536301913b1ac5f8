/*
 * Draws the view's bitmap drawable into a box that spans the full view height, is centred
 * horizontally and is narrowed by a resource-driven inset on each side. Callers must call
 * setIconWidth and setIconHeight before layout, because onMeasure ignores the parent's specs and
 * forces an exact size of mWidth by the smaller of mWidth and mHeight.
 */
package com.oblaren.winguo.hybrid3.allapp2D;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;

public class AppBottomIcon4 extends ImageView {

	private int iconInset;
	private int mWidth;
	private int mHeight;
	Rect srcRect = new Rect();
	Rect dstRect = new Rect();
	Paint mPaint;

	public AppBottomIcon4(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setWillNotDraw(false);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		iconInset = (int) GBResourceUtils.getDimension(mContext,
				"launcher_shortcut_icon_shrink_normal",
				5);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final Drawable icon = this.getDrawable();
		
		Bitmap bmp = null;
		if (icon != null) {
			if (icon instanceof BitmapDrawable) {
				bmp = ((BitmapDrawable) icon).getBitmap();
			}
		}
		
		// Drawables that are not bitmap drawables draw nothing here, and a recycled bitmap is
		// skipped rather than drawn.
		if (bmp != null && !bmp.isRecycled()) {
			srcRect.set(0, 0, bmp.getWidth(), bmp.getHeight());
			
			int bmpWidth = Math.min(this.getWidth(), bmp.getWidth());
			int bmpHeight = this.getMeasuredHeight();
			
			int x = (this.getWidth() - bmpWidth) / 2;
			int y = 0;
			
			// Example: view width 100, bitmap width 80, inset 5 gives x 10 and a box from 15 to
			// 85, while the height is the measured height, so the icon is stretched vertically to
			// fill the view.
			dstRect.set(iconInset + x, y, bmpWidth + x - iconInset, bmpHeight + y);
			
			canvas.drawBitmap(bmp, srcRect, dstRect, mPaint);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int dstHeight = Math.min(mWidth, mHeight);
		super.onMeasure(MeasureSpec.makeMeasureSpec(mWidth,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(dstHeight,
				MeasureSpec.EXACTLY));
	}

	public void setIconHeight(int height) {
		// The stored height leaves out both insets, so height 60 with inset 5 stores 50 and the
		// view measures min(width, 50) tall.
		this.mHeight = height - (iconInset * 2);
	}
	
	public void setIconWidth(int width) {
		this.mWidth = width;
	}

}

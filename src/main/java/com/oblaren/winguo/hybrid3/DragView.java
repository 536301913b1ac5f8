package com.oblaren.winguo.hybrid3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

/**
 * Class used to manipulate the view a drag and drop operation.
 * 
 */
public class DragView extends View implements ScreenTouchListener {
	private Bitmap mBitmap;
	private Paint mPaint;
	ProgressAnimator mAnimator;
	private float mScaleRatio;
	private PositionedLayoutParams mLayoutParams;
	private DragLayer mDragLayer;
	private int mRegistrationX;
	private int mRegistrationY;
	private float mScale = 1.0f;

	@Override
	public void onTouchMove(float d1, float d2) {
		float scaled;
		// Maps d1 from 1 to 0 onto scale 1 down to 1 / mScaleRatio; e.g. ratio 1.25 and d1 0 gives
		// 0.8, the original size.
		scaled = (mScaleRatio - 1.0f) * d1 + 1.0f;
		mScale = scaled / mScaleRatio;
		invalidate();
	}

	@Override
	public void onTouchReset() {
	}

	/**
	 * Construct the drag view.
	 * <p>
	 * The registration point is the point inside our view that the touch events
	 * should be centered upon.
	 * 
	 * @param context
	 *            A context
	 * @param original
	 *            The bitmap that we're dragging around. A scaled-up copy of it
	 *            is made and the original is recycled.
	 * @param registrationX
	 *            The x coordinate of the registration point.
	 * @param registrationY
	 *            The y coordinate of the registration point.
	 */
	public DragView(Context context, DragLayer layer, Bitmap original,
			int registrationX, int registrationY, int left, int top,
			int width, int height) {
		super(context);
		this.mDragLayer = layer;
		mAnimator = new ProgressAnimator(false, 110, this);
		// Set the scaled bitmap, 24 pixels wider than the source
		Matrix scale = new Matrix();
		float w = width;
		// Makes the bitmap 24 px wider, e.g. width 96 gives 120 / 96 = 1.25; the height grows by
		// the same ratio.
		mScaleRatio = (24.0f + w) / w;
		scale.setScale(mScaleRatio, mScaleRatio);
		mBitmap = Bitmap.createBitmap(original, left, top, width, height, scale, true);
		// Shifted by half the 24 px added width so the touch point keeps its place on the enlarged
		// bitmap.
		mRegistrationX = registrationX + 12;
		mRegistrationY = registrationY + 12;
		// The source bitmap is recycled, so callers must not use it after construction.
		if (original != null && !original.isRecycled()) {
			original.recycle();
		}
	}

	public void attachAt(int x, int y) {
		mDragLayer.addView(this);
		PositionedLayoutParams lp;
		lp = new PositionedLayoutParams(0, 0);
		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();
		lp.width = w;
		lp.height = h;
		lp.x = x - mRegistrationX;
		lp.y = y - mRegistrationY;
		// Tells DragLayer.onLayout to place this view at lp.x and lp.y.
		lp.customPosition = true;
		mLayoutParams = lp;
		setLayoutParams(lp);
	}

	void move(int x, int y) {
		this.mLayoutParams.x = x - mRegistrationX;
		this.mLayoutParams.y = y - mRegistrationY;
		this.setLayoutParams(mLayoutParams);

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The bitmap is recycled on detach, so a detached DragView cannot be drawn again.
		mBitmap.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float s;
		s = mScale;
		// Shrinks about the centre, e.g. width 120 at scale 0.8 shifts by 12 px; that same offset
		// is used vertically.
		if (s < 0.999f) {
			float x;
			x = mBitmap.getWidth();
			x = (x - x * s) / 2f;
			canvas.translate(x, x);
			canvas.scale(s, s);
		}
		canvas.drawBitmap(mBitmap, 0.0f, 0.0f, mPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mBitmap.getWidth(), mBitmap.getHeight());
	}

	/**
	 * Detach the view from the ViewParent and clean up.
	 */
	void remove() {
		if (this.getParent() != null)
			this.mDragLayer.removeView(this);

		mDragLayer = null;
		mLayoutParams = null;
	}

	public void setPaint(Paint paint) {
		mPaint = paint;
		invalidate();
	}
}

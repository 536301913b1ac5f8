/*
 * Draws an ImageView's bitmap scaled down to fit the measured view with its aspect ratio kept,
 * anchored at the top-left. It falls back to ImageView's own drawing when the image is missing,
 * not a bitmap or recycled, or when drawing throws. It also tracks presses: touch-down sets mIsUp
 * false and posts message 0 to a RepeatClickHandler after 100 ms, and touch-up sets mIsUp true and
 * removes that message inside mLock.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class AdaptiveImageView extends ImageView {
	
	View.OnClickListener listener;
	Object mLock = new Object();
  boolean mIsUp = true;
	
  Handler mHandler = new RepeatClickHandler(this);
  
  View mView = this;
	public AdaptiveImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
    // Makes sure onDraw is called for this view.
    setWillNotDraw(false);
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Redraws on every state change, so a StateListDrawable's bitmap for the new state is
		// picked up.
		postInvalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
	  Drawable drawable = getDrawable();
		
		if (drawable == null) {
			super.onDraw(canvas);
			return;
		}
		
		Bitmap bitmap = null;
		// For a state list, the bitmap comes from whichever drawable matches the current state.
		if (drawable instanceof StateListDrawable) {
			StateListDrawable slDrawable = (StateListDrawable)drawable;
			BitmapDrawable bDrawable = (BitmapDrawable)slDrawable.getCurrent();
			if (bDrawable != null) {
				bitmap = bDrawable.getBitmap();
			}
		} else if (drawable instanceof BitmapDrawable){
			BitmapDrawable bDrawable = (BitmapDrawable) drawable;
			bitmap = bDrawable.getBitmap();
		} else {
			super.onDraw(canvas);
			return;
		}
		
		if (bitmap == null || bitmap.isRecycled()) {
			super.onDraw(canvas);
			return;
		}
		
		try {

		Matrix m = new Matrix();
		int bmpWidth = bitmap.getWidth();
		int bmpHeight = bitmap.getHeight();
		
		int operateWidth = getMeasuredWidth();
		int operateHeight = getMeasuredHeight();
		
		// View 200×300 with a 400×200 bitmap: the width is the tighter side, so the scale is 0.5
		// and the result is 200×100. When the view is strictly larger on both axes, no branch
		// matches and the bitmap is drawn at its own size. When both sides are too small, the
		// smaller ratio wins: a 100×100 view gives 0.25 against 0.5, so 0.25.
		if (operateWidth <= bmpWidth && operateHeight >= bmpHeight) {
			float sx = ((float)operateWidth / bmpWidth);
			m.postScale(sx, sx);
		} else if (operateWidth >= bmpWidth && operateHeight <= bmpHeight) {
			float sy = ((float)operateHeight / bmpHeight);
			m.postScale(sy, sy);
		} else if (operateWidth <= bmpWidth && operateHeight <= bmpHeight) {
			float sx = ((float)operateWidth / bmpWidth);
			float sy = ((float)operateHeight / bmpHeight);
			if (sx < sy) {
				m.postScale(sx, sx);
			} else {
				m.postScale(sy, sy);
			}
		}

	  Paint paint = new Paint();
	  paint.setAntiAlias(true);
	  // Drawn at the origin with no translation, so padding and scaleType do not move it.
	  canvas.drawBitmap(bitmap, m, paint);

	} catch (Exception e) {
		super.onDraw(canvas);
	}

	}
	
	public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      mIsUp = false;
      // Message 0 goes out only if the finger is still down after 100 ms.
      mHandler.sendEmptyMessageDelayed(0, 100);
      break;
    case MotionEvent.ACTION_UP:
      synchronized (mLock) {
        mIsUp = true;
        mHandler.removeMessages(0);
      }
      break;
    }

    // The superclass still handles every event, so normal click and pressed-state behavior stays.
    return super.onTouchEvent(event);
  }

	public void setListener(View.OnClickListener listener) {
    this.listener = listener;
  }
}

/*
 * A Gallery that turns each fling into a one-item move. It simulates a left or right D-pad key
 * press depending on which way the finger travelled, instead of the Gallery's own momentum scroll.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class GBGallery extends Gallery implements GestureDetector.OnGestureListener 
{
	public GBGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// move by a single item per fling
		if (e2.getX() > e1.getX()) {
			super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else if (e2.getX() < e1.getX()) {
			super.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		
		// super.onFling is never called, so the Gallery's fling scrolling is skipped. Equal start
		// and end X positions move nothing.
		return false;
	}
}

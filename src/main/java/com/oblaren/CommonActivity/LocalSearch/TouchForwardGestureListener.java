/*
 * Re-sends gestures detected on a MyLinearLayout to its listView. Double taps, long presses and
 * show presses dispatch and then tag the list with a PointF of the touch; single taps dispatch and
 * then tag it true; scrolls and flings tag it true before each dispatch and also set the layout's
 * intercepting flag. Forwarding is skipped while listView is null, but intercepting is still set.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.graphics.PointF;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;

class TouchForwardGestureListener extends SimpleOnGestureListener {
	//--------------------------------------------------------------------------
	// internal specs
	//--------------------------------------------------------------------------

	final MyLinearLayout layout;

	/** Down time of the gesture whose down event was last forwarded by onScroll. */
	private long scrollDownTime = -1;
	
	//--------------------------------------------------------------------------
	// construction
	//--------------------------------------------------------------------------

	TouchForwardGestureListener(MyLinearLayout layout) {
		this.layout = layout;
	}

	//--------------------------------------------------------------------------
	// events
	//--------------------------------------------------------------------------

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (layout.listView != null) {
			layout.listView.dispatchTouchEvent(e);
			layout.listView.setTag(new PointF(e.getX(), e.getY()));
		}
		return super.onDoubleTap(e);
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		if (layout.listView != null) {
			layout.listView.dispatchTouchEvent(e);
			layout.listView.setTag(new PointF(e.getX(), e.getY()));
		}
		return super.onDoubleTapEvent(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (layout.listView != null) {
			// Unlike onScroll, this forwards e1 without checking scrollDownTime, so the list
			// receives the down event again if onScroll already sent it.
			layout.listView.setTag(true);
			layout.listView.dispatchTouchEvent(e1);
			layout.listView.setTag(true);
			layout.listView.dispatchTouchEvent(e2);
		}
		
		// Set outside the null check, so the layout is told to intercept even when there is no
		// list.
		layout.intercepting = true;
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// Here and in onShowPress super runs before the forward, while the boolean handlers
		// forward first and then return the result of super.
		super.onLongPress(e);
		if (layout.listView != null) {
			layout.listView.dispatchTouchEvent(e);
			layout.listView.setTag(new PointF(e.getX(), e.getY()));
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		layout.intercepting = true;
		if (layout.listView != null) {
			layout.listView.setTag(true);
			// Down time identifies the gesture: the first onScroll of a gesture sees a new down
			// time and forwards e1 once, later calls forward only e2. Example: with scrollDownTime
			// -1 and down time 500, e1 then e2 are sent; the next call at 500 sends only e2.
			if (e1.getDownTime() != scrollDownTime) {
				scrollDownTime = e1.getDownTime();
				layout.listView.dispatchTouchEvent(e1);
				layout.listView.setTag(true);
			}
			layout.listView.dispatchTouchEvent(e2);
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public void onShowPress(MotionEvent e) {
		super.onShowPress(e);
		if (layout.listView != null) {
			layout.listView.dispatchTouchEvent(e);
			layout.listView.setTag(new PointF(e.getX(), e.getY()));
		}
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (layout.listView != null) {
			layout.listView.dispatchTouchEvent(e);
			layout.listView.setTag(true);
		}
		return super.onSingleTapConfirmed(e);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (layout.listView != null) {
			layout.listView.dispatchTouchEvent(e);
			layout.listView.setTag(true);
		}
		return super.onSingleTapUp(e);
	}
}

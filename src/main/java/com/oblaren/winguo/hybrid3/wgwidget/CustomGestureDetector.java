/*
 * Detects a long press from raw touch coordinates. On ACTION_DOWN it copies the event and posts a
 * check message that fires after the system long-press timeout. A second finger, the end of the
 * gesture, or a move whose squared distance from the down point is 625 or more resets the state
 * and drops the pending message. When the message fires and the last point is still within that
 * range, the listener receives the copied down event.
 */
package com.oblaren.winguo.hybrid3.wgwidget;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CustomGestureDetector {
	private final int CHECK_MESSAGE = 400;
	/**
	 * Delay before the check message fires, taken from the system's long-press timeout.
	 */
	private final int LongTime = ViewConfiguration.getLongPressTimeout();
	/**
	 * Squared pixel distance: 625 is 25 times 25, so the finger may stray just under 25 pixels and
	 * still count as pressing.
	 */
	private final int ScrollLen = 625;
	float mDownPointX;
	float mDownPointY;

	float mLastPointX;
	float mLastPointY;
	
	MotionEvent mDownEvent;
	OnGestureListener mListener;
	
	private boolean startPress = false;
	
	/**
	 * Serializes reset and the long-press check between the handler callback and the touch path.
	 */
	Object mLock = new Object();
	
	public interface OnGestureListener {
		public void onLongPress(MotionEvent e);
	}
	
	public CustomGestureDetector(OnGestureListener listener) {
		mListener = listener;
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates this detector, so the
	 * check runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			synchronized (mLock) {
				switch (msg.what) {
				case CHECK_MESSAGE:
					// Uses the latest touch point rather than the down point. Example: down at
					// (100,100) and last at (115,115) gives 225+225=450, which is below 625, so
					// the long press fires; a last point of (120,120) gives 800, and nothing
					// fires.
					float del = (mDownPointX - mLastPointX) * (mDownPointX - mLastPointX);
					del += (mDownPointY - mLastPointY) * (mDownPointY - mLastPointY);
					if (del < ScrollLen) {
						reset();
						// reset runs first, so a later ACTION_UP sees startPress false and skips
						// its own reset; mDownEvent stays held until the next ACTION_DOWN recycles
						// it.
						mListener.onLongPress(mDownEvent);
					}
					break;

				default:
					break;
				}
			}
		}
	};
	
	final void reset() {
		mHandler.removeMessages(CHECK_MESSAGE);
		mDownPointX = 0;
		mDownPointY = 0;
		startPress = false;
	}
	
	public void onTouchEvent(MotionEvent event) {
		float x = event.getRawX();
		float y = event.getRawY();
		
		mLastPointX = x;
		mLastPointY = y;
		
		int action = event.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The previous copy is recycled before a new one replaces it; obtain makes a copy, so
			// the copy outlives the event the system passes in.
			if (mDownEvent != null) {
				mDownEvent.recycle();
			}
			mDownEvent = MotionEvent.obtain(event);
			mDownPointX = x;
			mDownPointY = y;
			mHandler.removeMessages(CHECK_MESSAGE);
			mHandler.sendEmptyMessageDelayed(CHECK_MESSAGE, LongTime);
			startPress = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startPress) {
				float del = (mDownPointX - x) * (mDownPointX - x);
				del += (mDownPointY - y) * (mDownPointY - y);
				if (del >= ScrollLen) {
					synchronized (mLock) {
						reset();
					}
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger cancels any pending long press.
			reset();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (startPress) {
				synchronized (mLock) {
					reset();
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;

		default:
			break;
		}
	}
}

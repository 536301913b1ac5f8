/*
 * Relays GestureDetector callbacks to WGIMButtonContainerView by reading and changing its state
 * fields and calling its press, release and notify methods. Taps and short flings notify the
 * container's listener. A long press in state 6 switches to state 7 and starts repeating, and
 * scrolling past flingDistance in state 1 resets the container.
 */
package com.oblaren.wgim.utils.view;

import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 手势处理类
 */
class GestureHandler implements GestureDetector.OnGestureListener {
	
	final WGIMButtonContainerView container;
	
	GestureHandler(WGIMButtonContainerView parent) {
		container = parent;
	}

	/**
	 * Straight-line distance between the two events' positions.
	 */
	private float distance(MotionEvent e1, MotionEvent e2) {
		float x = e1.getX() - e2.getX();
		float y = e1.getY() - e2.getY();

		return FloatMath.sqrt(x * x + y * y);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		if (container.heightLineEnabled) {
			if (container.heightLineButton != null) {
				container.releaseAndInvalidate(container.heightLineButton);
			}
		}
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocity1,
			float velocity2) {
		if (!container.dragging) {
			// 移动距离不超过阈值
			if (distance(e1, e2) <= container.flingDistance) {
				container.notifyListener();
			}
		}
		container.onFling(e1, e2, velocity1, velocity2);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (container.mCurState == 6) {
			container.mCurState = 7;
			container.notifyListener();
			container.scheduleRepeat(true);
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (container.mCurState == 1) {
			// 移动距离超过阈值
			if (distance(e1, e2) > container.flingDistance) {
				container.reset();
			}
		}
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		container.startPress();
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		container.notifyListener();
		return false;
	}
}

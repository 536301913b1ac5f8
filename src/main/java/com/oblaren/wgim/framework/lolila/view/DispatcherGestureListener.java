/*
 * Receives GestureDetector callbacks for a TouchDispatcher and acts on its package-private state.
 * A tap or long press on a dispatch-later target replays the buffered events to it. One that hit
 * no target resets the dispatcher and reports to its GestureCallback. A drag marks the scroll
 * start once it passes the fling distance. Each tap, long press and fling clears gestureActive, so
 * the detector gets nothing more until a new gesture starts.
 */
package com.oblaren.wgim.framework.lolila.view;

import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;

class DispatcherGestureListener implements GestureDetector.OnGestureListener {
	final TouchDispatcher owner;

	DispatcherGestureListener(TouchDispatcher dispatcher) {
		owner = dispatcher;
	}

	/**
	 * Straight-line pixel distance between the two events; e.g. (0,0) to (3,4) gives 5.
	 */
	private float distance(final MotionEvent motionEvent1,
	                       final MotionEvent motionEvent2) {
		final float xDistance = motionEvent2.getX() - motionEvent1.getX();
		final float yDistance = motionEvent2.getY() - motionEvent1.getY();
		return FloatMath.sqrt(xDistance * xDistance + yDistance * yDistance);
	}

	@Override
	public boolean onFling(final MotionEvent motionEvent1,
	                       final MotionEvent motionEvent2, final float velocityX,
	                       final float velocityY) {
		// A short fling that never became a scroll resets the dispatcher, so the next down is
		// hit-tested again; a longer fling leaves consumed as it is.
		if (!owner.scrolling && distance(motionEvent1, motionEvent2)<owner. flingDistance) {
			owner.reset();
		}
		owner.gestureActive = false;
		return false;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
		// With only pressedView set, the events already went straight to it, so just the flags are
		// cleared.
		if (owner.pressedView != null || owner.longPressView != null) {
			if (owner.longPressView != null) {
				owner.reset();
				// submitFirst true makes the long-pressed view the pressedView, so the rest of the
				// gesture goes directly to it.
				owner.flushPending(owner.longPressView, true);
			}
		} else {
			owner.reset();
			if (owner.callback != null) {
				owner.callback.onLongPress();
			}
		}
		owner.dispatchingEvents = false;
		owner.gestureActive = false;
	}

	@Override
	public boolean onScroll(final MotionEvent motionEvent1, final MotionEvent motionEvent2,
	                        final float distanceX, final float distanceY) {
		// Counted only while the dispatcher owns the gesture; onScrollStarted fires once, because
		// scrolling stays true until reset or cancel.
		if (owner.consumed) {
			if (!owner.scrolling && distance(motionEvent1, motionEvent2) >= owner.flingDistance) {
				if (owner.listener != null) {
					owner.listener.onScrollStarted();
				}
				owner.scrolling = true;
			}
		}
		return false;
	}

	@Override
	public void onShowPress(final MotionEvent arg0) {}

	@Override
	public boolean onSingleTapUp(final MotionEvent arg0) {
		if (owner.pressedView != null || owner.longPressView != null) {
			if (owner.longPressView != null) {
				owner.reset();
				// Replays the buffered events, including this up event, which onTouchEvent queued
				// before feeding the detector; pressedView is not set because the gesture is over.
				owner.flushPending(owner.longPressView, false);
			}
		} else {
			owner.reset();
			if (owner.callback != null) {
				owner.callback.onTap();
			}
		}
		owner.dispatchingEvents = false;
		owner.gestureActive = false;
		return false;
	}
}

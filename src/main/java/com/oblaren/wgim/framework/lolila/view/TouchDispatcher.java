/*
 * On a down event that starts a new gesture, hit-tests touch targets, then the fixed view, then
 * overlay targets. It either forwards each event of the gesture to the view it hit or, for a
 * dispatch-later target, buffers copies until DispatcherGestureListener sees a tap or long press.
 * While consumed is true, later downs skip hit-testing. Only reset, cancel, or a hit on a
 * non-blocking target or a disabled fixed view clears it. The package-private fields are shared
 * with that listener, which runs from the detector fed here.
 */
package com.oblaren.wgim.framework.lolila.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.oblaren.gfc.GBMiscUtils.config.GBHWConfig;
import com.oblaren.gfc.GBMiscUtils.view.GBViewUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 类似ViewGroup的Touch事件分发器
 * ACTION_DOWN 时查找命中的目标（pressedView、longPressView），之后将事件分发给命中的视图。
 */
public final class TouchDispatcher {
	/**
	 * Built with the listener-only constructor, so the long press comes from a timer on this
	 * thread and can arrive between touch events.
	 */
	private GestureDetector detector = new GestureDetector(new DispatcherGestureListener(this));
	/**
	 * Told about cancel and about taps and long presses that hit no target; may be null.
	 */
	GestureCallback callback = null;
	/**
	 * Read once at construction; the movement threshold for both a scroll start and a short fling.
	 */
	final float flingDistance;
	final DispatchListener listener;

	/* 直接接收事件的View */
	View pressedView = null;
	/* 长按指向的View */
	View longPressView = null;
	private View fixedView = null;

	/**
	 * Lists of TouchTarget searched in order, and the first hit wins; overlays are tried only when
	 * no touch target and not the fixed view is hit.
	 */
	private List touchTargets = null;
	private List overlayTargets = null;
	private final View host;
	/**
	 * Copies of events kept for longPressView while dispatchingEvents is set; flushPending replays
	 * and clears them, and each down clears them too.
	 */
	private LinkedList pendingEvents = new LinkedList();

	boolean dispatchingEvents = false;
	/**
	 * True while the detector should see events; set by a down that starts a gesture, and cleared
	 * by tap, long press or fling.
	 */
	boolean gestureActive = false;
	/** 没有任何手势发生前的初始值为false */
	boolean consumed = false;
	private boolean fixedEnabled = true;
	boolean scrolling = false;

	// 将事件缓存下来，直到手势结束，再一次性flush
	final void flushPending(final View target, final boolean submitFirst) {
		if (target != null) {
			for (Iterator iter = pendingEvents.iterator(); iter.hasNext();) {
				final MotionEvent event = (MotionEvent) iter.next();
				dispatchTo(target, event);
			}
			pendingEvents.clear();
			// With submitFirst, onTouchEvent then sends the target the rest of the gesture
			// directly.
			if (submitFirst) {
				pressedView = target;
			}
		}
	}

	/**
	 * x and y are screen coordinates; a null or hidden view never hits.
	 */
	private static final boolean hitTest(final int x, final int y, final View component) {
		return component != null && component.isShown() &&
				GBViewUtils.getGlobalRectOnScreen(component).contains(x, y);
	}

	/**
	 * Moves the event from host-local to target-local coordinates through screen positions and
	 * hands it to the target. E.g. a host at screen (0,100), a target at (20,150) and an event at
	 * (30,70) give screen (30,170) and target-local (10,20). The event is changed in place, so
	 * callers pass copies.
	 */
	private final boolean dispatchTo(final View target, final MotionEvent event) {
		int[] points = null;
		
		points = new int[2];
		host.getLocationOnScreen(points);
		final int hostX = (int) event.getX() + points[0];
		final int hostY = (int) event.getY() + points[1];

		points = new int[2];
		target.getLocationOnScreen(points);
		event.setLocation(hostX - points[0], hostY - points[1]);
		return target.dispatchTouchEvent(event);
	}

	public TouchDispatcher(final View host, final DispatchListener listener) {
		assert host != null;
		this.host = host;
		this.listener = listener;
		flingDistance = GBHWConfig.getShortFlingDistance(this.host.getContext());
	}

	public final void onTouchEvent(final MotionEvent event) {
		final int action = event.getAction();
		final int x = (int) event.getX();
		final int y = (int) event.getY();

		boolean hit = false;
		// Each down clears the previous gesture's targets and buffer, but searches for new targets
		// only when no gesture is still consumed; otherwise nothing is pressed and the gesture
		// reaches no view.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pressedView = null;
			longPressView = null;
			dispatchingEvents = false;
			gestureActive = false;

			pendingEvents.clear();

			if (!consumed) {
				consumed = true;
				gestureActive = true;

				// Host-local to screen coordinates for hitTest; e.g. a host at screen (0,400)
				// turns (50,20) into (50,420).
				int screenX = x, screenY = y;
				final int[] points = new int[2];
				host.getLocationOnScreen(points);
				screenX += points[0];
				screenY += points[1];
				boolean handled = false;
				if (touchTargets != null) {
					for (Iterator iter = touchTargets.iterator(); iter.hasNext();) {
						final TouchTarget touchTarget = (TouchTarget) iter.next();
						if (hitTest(screenX, screenY, touchTarget.view)) {
							handled = true;
							// A non-blocking target sets consumed back to false, so onDispatchEnd
							// is skipped and the next down is hit-tested again.
							consumed = touchTarget.blocksTouch;
							if (touchTarget.dispatchLater) {
								longPressView = touchTarget.view;
								dispatchingEvents = true;
							} else {
								pressedView = touchTarget.view;
							}
							break;
						}
					}
				}
				if (!handled) {
					if (hitTest(screenX, screenY, fixedView)) {
						pressedView = fixedView;
						// With fixedEnabled false, the fixed view still gets the events, but the
						// gesture is not kept as consumed.
						consumed = fixedEnabled;
					} else if (overlayTargets != null) {
						for (Iterator iter = overlayTargets.iterator(); iter.hasNext();) {
							final TouchTarget touchTarget = (TouchTarget) iter.next();
							if (hitTest(screenX, screenY, touchTarget.view)) {
								consumed = touchTarget.blocksTouch;
								if (touchTarget.dispatchLater) {
									longPressView = touchTarget.view;
									dispatchingEvents = true;
								} else {
									pressedView = touchTarget.view;
								}
								break;
							}
						}
					}
				}
				// Set for every new gesture started by this down event
				hit = true;
			}
		}
		// Queued before the detector runs, so an up that completes a tap is already in the buffer
		// when onSingleTapUp flushes it.
		if (dispatchingEvents) {
			pendingEvents.add(MotionEvent.obtain(event));
		}
		if (gestureActive) {
			// The detector gets its own copy, recycled right after.
			MotionEvent copy = MotionEvent.obtain(event);
			detector.onTouchEvent(copy);
			copy.recycle();
		}
		if (pressedView != null) {
			// A fresh copy for each dispatch, since dispatchTo rewrites its location.
			dispatchTo(pressedView, MotionEvent.obtain(event));
		}

		// The listener sees events only while the dispatcher holds the gesture; hit is true just
		// for the down that started it.
		if (consumed && listener != null) {
			listener.onDispatchEnd(event, hit);
		}
	}

	public final void setCallback(final GestureCallback callback) {
		this.callback = callback;
	}

	/**
	 * Lets the next down hit-test again; unlike cancel, it notifies the DispatchListener, not the
	 * GestureCallback.
	 */
	public final void reset() {
		consumed = false;
		scrolling = false;
		if (listener != null) {
			listener.onReset();
		}
	}

	public final void cancel() {
		consumed = false;
		scrolling = false;
		if (callback != null) {
			callback.onCancel();
		}
	}

	/**
	 * Stored by reference; null turns this group off.
	 */
	public final void setTouchTargets(final List targets) {
		touchTargets = targets;
	}

	public final void setOverlayTargets(final List targets) {
		overlayTargets = targets;
	}

	public final void setFixedEnabled(boolean enabled) {
		fixedEnabled = enabled;
	}

	public final View getContentView() {
		return host;
	}

	public final void setFixedView(View view) {
		fixedView = view;
	}
}

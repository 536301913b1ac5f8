package com.oblaren.gfw.candybar.external;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Wrapper used only when the popup has a background; it turns back presses and outside touches
 * into dismissal.
 */
class PopupContainer extends FrameLayout {

	final FloatPopupWindow owner;

	public PopupContainer(FloatPopupWindow owner,
			Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;

		KeyEvent.DispatcherState dispatcherState;
		// For the back key, a first down is tracked. The matching up dismisses if it was tracked and
		// not canceled. Without a dispatcher state the key passes to the children unchanged.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (getKeyDispatcherState() == null) {
				handled = super.dispatchKeyEvent(event);
			} else if ((event.getAction() == KeyEvent.ACTION_DOWN)
					&& (event.getRepeatCount() == 0)) {
				dispatcherState = getKeyDispatcherState();
				if (dispatcherState != null) {
					dispatcherState.startTracking(event, this);
				}
			} else {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					dispatcherState = getKeyDispatcherState();
					if ((dispatcherState != null)
							&& (dispatcherState.isTracking(event))
							&& (!event.isCanceled())) {
						this.owner.dismiss();
						return handled;
					}
				}
				handled = super.dispatchKeyEvent(event);
			}
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The owner's touch listener sees every touch first; returning true consumes it.
		if ((this.owner.touchListener != null)
				&& (this.owner.touchListener.onTouch(this, event)))
			return true;
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		int x = (int) event.getX();
		int y = (int) event.getY();
		// A down outside the container's bounds, or an outside touch, dismisses and reports handled.
		if ((event.getAction() == MotionEvent.ACTION_DOWN)
				&& ((x < 0) || (x >= getWidth()) || (y < 0) || (y >= getHeight()))) {
			this.owner.dismiss();
		} else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			this.owner.dismiss();
		} else {
			handled = super.onTouchEvent(event);
		}
		return handled;
	}

	@Override
	public void sendAccessibilityEvent(int eventType) {
		// Accessibility events come from the content view when there is one.
		if (this.owner.contentView != null)
			this.owner.contentView.sendAccessibilityEvent(eventType);
		else
			super.sendAccessibilityEvent(eventType);
	}
}

/*
 * A frame layout that hosts drags. It hands key events, unhandled focus moves, touch interception
 * and touch handling to its DragController, which must be set before any event arrives. It also
 * places children that have custom positions at absolute coordinates.
 */
package com.oblaren.winguo.hybrid3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DragLayer extends FrameLayout {
	DragController mDragController;

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The controller sees each key first; the frame layout handles it only when the controller
		// returns false.
		return mDragController.dispatchKeyEvent(event)
				|| super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
		return mDragController.dispatchUnhandledMove(focused, direction);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final DragController dragController = mDragController;
		return dragController.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int count = getChildCount();
		int index = 0;
		for (; index < count; index += 1) {
			View child = getChildAt(index);
			FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams) child
					.getLayoutParams());
			if (lp instanceof PositionedLayoutParams) {
				PositionedLayoutParams st = (PositionedLayoutParams) lp;
				if (st.customPosition) {
					// Replaces the placement from super.onLayout; e.g. x 10, y 20, width 100 and
					// height 50 lay the child out at (10, 20, 110, 70).
					child.layout(st.x, st.y, st.x + st.width, st.y + st.height);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return this.mDragController.onTouchEvent(ev);
	}

	public void setDragController(DragController controller) {
		mDragController = controller;
	}
}

/*
 * ViewGroup holding one controller view, centred horizontally at the top and as tall as that view.
 * It places a handwriting popup over itself or over the root view, depending on hwScreenMode. The
 * popup is positioned only after a measure pass has finished and while the view is shown. Before
 * that, calls to notifyLayoutChanged from onLayout or a mode change do nothing. finishInput
 * dismisses the popup and removes all children.
 */
package com.oblaren.wgim.framework.lolila.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Hosts the controller view and the handwriting popup.
 */
public class WGIMFrameworkView extends ViewGroup {
	/**
	 * Kept from the constructor; only its context is used here.
	 */
	private final com.oblaren.wgim.framework.lolila.controller.ControllerHost host;

	private View controllerView = null;

	// 0: handwriting off; 1 and 2: handwriting on
	private int hwScreenMode = 0;
	private HandwritingPopup handwritingPopup = null;
	/**
	 * False during onMeasure and true once it completes; notifyLayoutChanged waits for it.
	 */
	private boolean measuring = false;

	/**
	 * Returns newView so the caller can store it; a null newView only removes the old one.
	 */
	private final View swapView(final View oldView, final View newView) {
		if (oldView != null) {
			removeView(oldView);
		}
		if (newView != null) {
			addView(newView);
		}
		return newView;
	}

	private final void dismissHandwriting() {
		if (handwritingPopup != null) {
			handwritingPopup.dismiss();
		}
	}

	/**
	 * Lays the writing pad over this view (mode 1, writing on the keyboard) or over the whole
	 * window (mode 2, the handwriting page), once this view is measured and shown.
	 */
	private final void notifyLayoutChanged() {
		if (hwScreenMode == 0 || handwritingPopup == null || !measuring || !isShown()) {
			return;
		}
		final View area = (hwScreenMode == 2) ? getRootView() : this;
		final int[] location = new int[2];
		area.getLocationOnScreen(location);
		// A popup already showing is moved and resized; otherwise it is sized first and then shown
		// in this view's window.
		if (handwritingPopup.isShowing()) {
			handwritingPopup.update(location[0], location[1], area.getWidth(), area.getHeight());
		} else {
			handwritingPopup.setWidth(area.getWidth());
			handwritingPopup.setHeight(area.getHeight());
			handwritingPopup.showAtLocation(this, Gravity.LEFT | Gravity.TOP, location[0], location[1]);
		}
	}

	public WGIMFrameworkView(final com.oblaren.wgim.framework.lolila.controller.ControllerHost host) {
		super(host.getContext());
		this.host = host;
		// ViewGroups skip onDraw by default; this turns drawing back on.
		setWillNotDraw(false);
	}

	public final boolean isHandwritingShowing() {
		// Mode 0 reports false even if the popup is still showing.
		if (hwScreenMode != 0 && handwritingPopup != null) {
			return handwritingPopup.isShowing();
		}
		return false;
	}

	/**
	 * 设置手写界面状态变更
	 *
	 * @param state 状态值：0、1 或 2
	 * @return true 操作被成功提交, false 没有操作发生
	 */
	public final boolean setHWScreenMode(final int state) {
		// Values other than 0, 1 and 2, and the current mode, return false with no change.
		if (state == 1 ||
				state == 2 ||
				state == 0) {
			if (hwScreenMode != state) {
				hwScreenMode = state;
				// Each change dismisses the popup first; for mode 1 or 2 it is shown again over
				// the new area, so switching from 1 to 2 moves it from this view to the root view.
				dismissHandwriting();
				if (hwScreenMode != 0) {
					notifyLayoutChanged();
				}
				return true;
			}
		}
		return false;
	}

	public final void finishInput() {
		dismissHandwriting();
		removeAllViews();
		controllerView = null;
	}

	public final int getCurHWScreenMode() {
		return hwScreenMode;
	}

	@Override
	protected final void onLayout(final boolean changed, int l, int t, int r, int b) {
		if (controllerView != null) {
			// Centres horizontally at the top; e.g. this view 1080 wide and the child 1000 wide
			// give l = 40 and r = 1040.
			l = (getMeasuredWidth() - controllerView.getMeasuredWidth()) / 2;
			t = 0;
			r = l + controllerView.getMeasuredWidth();
			b = t + controllerView.getMeasuredHeight();
			controllerView.layout(l, t, r, b);
		}
		// Runs on each layout, so the popup follows this view's position and size.
		notifyLayoutChanged();
	}

	@Override
	protected final void onMeasure(final int widthSpec, final int heightSpec) {
		int width, height;

		measuring = false;

		width = MeasureSpec.getSize(widthSpec);
		height = MeasureSpec.getSize(heightSpec);

		if (controllerView != null) {
			// AT_MOST lets the child choose a size up to this view's; this view then takes the
			// full width and the child's height, or height 0 with no child.
			controllerView.measure(
					MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			setMeasuredDimension(width, controllerView.getMeasuredHeight());
		} else {
			setMeasuredDimension(width, 0);
		}

		measuring = true;
	}

	public final void setControllerView(final View newView) {
		// Passing the same view again does nothing, so it is not removed and re-added.
		if (controllerView != newView) {
			controllerView = swapView(controllerView, newView);
		}
	}
	
	
	public final void setHandwritingView(View view) {
		// A null view only dismisses the popup; the popup and its old content are kept.
		if (view == null) {
			dismissHandwriting();
		} else if (handwritingPopup == null) {
			handwritingPopup = new HandwritingPopup(getContext(), view);
		} else {
			// Reuses the existing popup; a popup made here is not shown until notifyLayoutChanged
			// runs.
			handwritingPopup.setContentView(view);
		}
	}
}

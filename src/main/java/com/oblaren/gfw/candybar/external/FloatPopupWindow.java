/*
 * Shows a content view in its own window through the WindowManager. When a background is set, the
 * content is wrapped in a PopupContainer that draws the background and handles dismiss keys and
 * touches. showAtLocation builds layout params from the stored size and option fields, wraps the
 * content and adds the window; update re-applies position, size and flags to the live window;
 * dismiss removes the window and unwraps the content. While an anchor is attached,
 * AnchorScrollListener re-runs positionAtAnchor on every scroll. Option setters only change
 * fields, so they take effect at the next show or update call.
 */
package com.oblaren.gfw.candybar.external;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public class FloatPopupWindow {

	/**
	 * True from showAtLocation until dismiss; most operations do nothing while it is false, and
	 * setContentView is ignored while it is true.
	 */
	private boolean shown;
	private boolean transitioning;
	private boolean focusable;
	private boolean notFocusable;
	/**
	 * Copied from the params size when the window is shown; positionAtAnchor uses them as the
	 * popup size when deciding whether to flip or clip.
	 */
	private int measuredWidth;
	private int measuredHeight;
	/**
	 * Size last applied to the window; mWidth and mHeight hold the size requested for the next
	 * show.
	 */
	private int currentWidth;
	private int currentHeight;
	/**
	 * A negative fixed size overrides the requested size in showAtLocation and update.
	 */
	private int fixedWidth;
	private int fixedHeight;

	private int mWidth;
	private int mHeight;
	private int inputMethodMode = 0;
	private int softInputMode = 1;
	private boolean touchable = true;
	private boolean watchOutsideTouch = false;
	private boolean clippingEnabled = true;
	/**
	 * Negative means follow the app's target SDK; otherwise split touch is enabled only when this
	 * is 1.
	 */
	private int splitTouchMode = -1;
	private boolean aboveAnchor;
	private boolean layoutInScreen;
	private boolean clipToScreen;
	private boolean scrollOnShow = true;
	private boolean fitsSystemWindows = false;

	private WindowManager windowManager;
	private Context mContext;
	private Drawable background;
	private Drawable aboveBackground;
	private Drawable belowBackground;
	int anchorXOffset;
	int anchorYOffset;

	View.OnTouchListener touchListener;
	View contentView;
	View popupView;
	private DismissListener dismissListener;
	/**
	 * Scratch arrays reused by positionAtAnchor, so scrolling does not allocate for locations.
	 */
	private int[] anchorLocation = new int[2];
	private int[] screenLocation = new int[2];
	private Rect windowRect = new Rect();
	private boolean overscanFlag = false;
	/**
	 * Held weakly so the popup does not keep the anchor view alive; detachAnchor clears it.
	 */
	WeakReference anchorRef;
	private ViewTreeObserver.OnScrollChangedListener scrollListener = new AnchorScrollListener(
			this);

	public FloatPopupWindow() {
		this(null, 0, 0);
	}

	public FloatPopupWindow(View contentView, int width, int height) {
		this(contentView, width, height, false);
	}

	public FloatPopupWindow(View contentView, int width, int height,
			boolean focusable) {
		if (contentView != null) {
			this.mContext = contentView.getContext();
			this.windowManager = (WindowManager) this.mContext
					.getSystemService("window");
		}

		setContentView(contentView);
		setWidth(width);
		setHeight(height);
		setFocusable(focusable);
	}

	/**
	 * Builds fresh window params from the requested size and options; the window format follows
	 * the background's opacity, or is -3 when there is no background.
	 */
	private WindowManager.LayoutParams createLayoutParams() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.gravity = 51;
		this.currentWidth = this.mWidth;
		this.currentHeight = this.mHeight;
		params.width = this.mWidth;
		params.height = this.mHeight;
		if (this.background != null) {
			params.format = this.background.getOpacity();
		} else {
			params.format = -3;
		}
		params.flags = applyFlags(params.flags);
		params.softInputMode = this.softInputMode;
		params.setTitle("FloatWindow");
		return params;
	}

	/**
	 * Throws if no content, context or WindowManager is set.
	 */
	private void wrapContentView(WindowManager.LayoutParams params) {
		if ((this.contentView == null) || (this.mContext == null)
				|| (this.windowManager == null)) {
			throw new IllegalStateException(
					"You must specify a valid content view by "
							+ "calling setContentView() before attempting to show the popup.");
		}
		// The content is wrapped only when a background exists, so PopupContainer's back-key and
		// outside-touch dismissal apply only in that case.
		if (this.background != null) {
			int childHeight = -1;
			ViewGroup.LayoutParams contentParams = this.contentView
					.getLayoutParams();
			// The wrapped child keeps a height of -2 if the content's own params ask for it; any
			// other height becomes -1.
			if ((contentParams != null)
					&& (contentParams.height == -2)) {
				childHeight = -2;
			}
			PopupContainer container = new PopupContainer(this,
					this.mContext);
			ViewGroup.LayoutParams containerParams = new FrameLayout.LayoutParams(
					-1, childHeight);
			container.setBackgroundDrawable(this.background);
			container.addView(this.contentView, containerParams);
			this.popupView = container;
		} else {
			this.popupView = this.contentView;
		}
		this.measuredWidth = params.width;
		this.measuredHeight = params.height;
	}

	/**
	 * Places the popup below the anchor, flips it above when it would overflow and there is more
	 * room above, and returns whether it flipped. Example: an anchor at window y 200 with height
	 * 40 and yOffset 5 gives y 245.
	 */
	final boolean positionAtAnchor(View anchor,
			WindowManager.LayoutParams params, int xOffset,
			int yOffset) {
		boolean above = false;
		int anchorHeight = anchor.getHeight();
		anchor.getLocationInWindow(this.anchorLocation);
		params.x = (this.anchorLocation[0] + xOffset);
		params.y = (anchorHeight + this.anchorLocation[1] + yOffset);
		params.gravity = 51;
		anchor.getLocationOnScreen(this.screenLocation);
		Rect displayFrame = new Rect();
		anchor.getWindowVisibleDisplayFrame(displayFrame);
		int popupTop = anchorHeight + this.screenLocation[1] + yOffset;
		View rootView = anchor.getRootView();
		// The flip logic runs only if the popup would pass the frame bottom or the root view's
		// right edge.
		if ((popupTop + this.measuredHeight > displayFrame.bottom)
				|| (params.x + this.measuredWidth
						- rootView.getWidth() > 0)) {
			// Asks the anchor's parents to scroll a popup-sized rectangle into view. This can move
			// the anchor, so both locations are read again below.
			if (this.scrollOnShow) {
				int scrollX = anchor.getScrollX();
				int scrollY = anchor.getScrollY();
				Rect visibleRect = new Rect(scrollX, scrollY, xOffset + scrollX
						+ this.measuredWidth,
						yOffset + anchor.getHeight() + scrollY
								+ this.measuredHeight);
				anchor.requestRectangleOnScreen(visibleRect, true);
			}
			anchor.getLocationInWindow(this.anchorLocation);
			params.x = (xOffset + this.anchorLocation[0]);
			params.y = (yOffset + anchor.getHeight() + this.anchorLocation[1]);
			anchor.getLocationOnScreen(this.screenLocation);
			// Compares the room below with the room above. Example: frame 0 to 1000, anchor screen
			// y 800, height 40, yOffset 5 gives 155 below and 795 above, so the popup goes above.
			if (displayFrame.bottom - this.screenLocation[1] - anchor.getHeight() - yOffset < this.screenLocation[1]
					- yOffset - displayFrame.top) {
				above = true;
			}
			if (above) {
				params.gravity = 83;
				// Above the anchor, y is the distance from the anchor's top to the root bottom
				// plus yOffset, paired with the changed gravity. Example: root height 1000, anchor
				// y 800 and yOffset 5 give 205.
				params.y = (yOffset + (rootView.getHeight() - this.anchorLocation[1]));
			} else {
				params.y = (anchor.getHeight() + this.anchorLocation[1] + yOffset);
			}
		}

		// Shifts the popup left by any overflow past the right edge, then pins it to the frame's
		// left edge and caps its width. Example: frame width 720, x 650 and width 100 move x to
		// 620.
		if (this.clipToScreen) {
			int displayWidth = displayFrame.right - displayFrame.left;
			int right = params.x + params.width;
			if (right > displayWidth)
				params.x -= right - displayWidth;
			if (params.x < displayFrame.left) {
				params.x = displayFrame.left;
				params.width = Math.min(params.width, displayWidth);
			}
			// Above the anchor, a negative overflow means the popup would pass the screen top, so
			// y shrinks by that amount; below it, y is not allowed under the frame top.
			if (above) {
				int overflow = this.screenLocation[1] + yOffset - this.measuredHeight;
				if (overflow < 0)
					params.y = (params.y + overflow);
			} else {
				params.y = Math.max(params.y, displayFrame.top);
			}

		}
		params.gravity = (0x10000000 | params.gravity);
		return above;
	}

	/**
	 * Unregisters the scroll listener from the anchor if the anchor still exists, then forgets the
	 * anchor.
	 */
	private void detachAnchor() {
		View anchor;
		if (this.anchorRef != null)
			anchor = (View) this.anchorRef.get();
		else
			anchor = null;
		if (anchor != null)
			anchor.getViewTreeObserver().removeOnScrollChangedListener(
					this.scrollListener);
		this.anchorRef = null;
	}

	private void addToWindow(WindowManager.LayoutParams params) {
		if (this.mContext != null)
			params.packageName = this.mContext.getPackageName();
		if (isApi11OrLater()) {
			this.popupView.setFitsSystemWindows(fitsSystemWindows);
		}
		this.windowManager.addView(this.popupView, params);
	}

	/**
	 * Clears every bit this method can set, then adds one bit for each enabled option. Applying it
	 * twice gives the same flags, which lets update compare the results. The input-method bit is
	 * set when the popup is not focusable and the mode is 1, or when it is focusable and the mode
	 * is 2.
	 */
	private int applyFlags(int flags) {
		flags &= -8815385;
		if (this.overscanFlag) {
			flags |= 32768;
		}
		if (!this.focusable) {
			flags |= 8;
			if (this.inputMethodMode == 1)
				flags |= 131072;
		} else if (this.inputMethodMode == 2) {
			flags |= 131072;
		}
		if (!this.touchable)
			flags |= 16;
		if (this.watchOutsideTouch)
			flags |= 262144;
		if (!this.clippingEnabled)
			flags |= 512;
		if (isSplitTouchEnabled())
			flags |= 8388608;
		if (this.layoutInScreen)
			flags |= 256;
		if (this.fitsSystemWindows)
			flags |= 65536;
		if (this.notFocusable)
			flags |= 32;
		return flags;
	}

	/**
	 * Acts only on a change. With both directional backgrounds the wrapper swaps them; otherwise
	 * it refreshes its drawable state.
	 */
	final void setAboveAnchor(boolean above) {
		if (above != this.aboveAnchor) {
			this.aboveAnchor = above;
			if (this.background != null)
				if (this.aboveBackground != null) {
					if (this.aboveAnchor)
						this.popupView
								.setBackgroundDrawable(this.aboveBackground);
					else
						this.popupView
								.setBackgroundDrawable(this.belowBackground);
				} else
					this.popupView.refreshDrawableState();
		}
	}

	public void showAtLocation(int gravity, int x, int y) {
		if (this.isShowing() || contentView == null) {
			return;
		}

		// A positioned show is not anchored, so any earlier anchor scroll listener is removed.
		detachAnchor();

		this.shown = true;
		this.transitioning = false;

		WindowManager.LayoutParams p = createLayoutParams();

		wrapContentView(p);

		// A gravity of 0 defaults to top-left.
		p.gravity = (gravity == 0 ? Gravity.TOP | Gravity.LEFT : gravity);
		p.x = x;
		p.y = y;

		if (fixedHeight < 0) {
			currentHeight = fixedHeight;
			p.height = fixedHeight;
		}

		if (fixedWidth < 0) {
			currentWidth = fixedWidth;
			p.width = fixedWidth;
		}

		addToWindow(p);
	}

	/**
	 * The shown flag is cleared first, so calls made during removal see the popup as hidden.
	 */
	public void dismiss() {
		if ((isShowing()) && (this.popupView != null)) {
			this.shown = false;
			detachAnchor();
			// Any removal exception is swallowed; the finally block still unwraps the content,
			// drops the popup view and notifies the listener.
			try {
				this.windowManager.removeViewImmediate(this.popupView);
				return;
			} catch (Exception e) {
				return;
			} finally {
				// Taking the content out of the wrapper frees it to be added to a new wrapper on
				// the next show.
				if (this.popupView != this.contentView)
					if (this.popupView instanceof ViewGroup)
						((ViewGroup) this.popupView)
								.removeView(this.contentView);
				this.popupView = null;
				if (this.dismissListener != null)
					this.dismissListener.onDismiss();
			}
		}
	}

	/**
	 * Offset becomes the x position; y is 0.
	 */
	public void showAtGravity(int gravity, int Offset) {
		showAtLocation(gravity, Offset, 0);
	}

	public View getContentView() {
		return contentView;
	}

	public boolean isShowing() {
		return shown;
	}

	/**
	 * With the default -1 and a context, split touch is enabled when the app targets SDK 11 or
	 * later; with no context it is disabled.
	 */
	public boolean isSplitTouchEnabled() {
		if ((this.splitTouchMode >= 0) || (this.mContext == null)) {
			return this.splitTouchMode == 1;
		} else {
			return this.mContext.getApplicationInfo().targetSdkVersion >= 11;
		}
	}

	public void setBackgroundDrawable(Drawable background) {
		this.background = background;
	}

	public void setClippingEnabled(boolean enabled) {
		this.clippingEnabled = enabled;
	}

	/**
	 * Context and WindowManager come from the first non-null content and are not replaced by later
	 * views.
	 */
	public void setContentView(View contentView) {
		if (isShowing()) {
			return;
		}
		this.contentView = contentView;

		if (this.mContext == null && this.contentView != null) {
			this.mContext = this.contentView.getContext();
		}

		if (this.windowManager == null && this.contentView != null) {
			this.windowManager = (WindowManager) this.mContext
					.getSystemService("window");
		}
	}

	public void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	public void setHeight(int height) {
		mHeight = height;
	}

	public void setInputMethodMode(int mode) {
		this.inputMethodMode = mode;
	}

	public void setLayoutInScreenEnabled(boolean enabled) {
		this.layoutInScreen = enabled;
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	/**
	 * Re-applies only the option flags, and calls the WindowManager only if they changed.
	 */
	public void update() {
		if ((!isShowing()) || (this.contentView == null)) {
			return;
		}
		WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) this.popupView
				.getLayoutParams();
		boolean changed = false;
		int flags = applyFlags(layoutParams.flags);
		if (flags != layoutParams.flags) {
			layoutParams.flags = flags;
			changed = true;
		}
		if (changed)
			this.windowManager.updateViewLayout(this.popupView,
					layoutParams);
	}

	/**
	 * A width or height of -1 keeps that size. Sizes are stored even when the popup is hidden, so
	 * the next show uses them.
	 */
	public void update(int x, int y, int width, int height, boolean force) {
		boolean changed = force;
		if (width != -1) {
			this.currentWidth = width;
			setWidth(width);
		}
		if (height != -1) {
			this.currentHeight = height;
			setHeight(height);
		}
		if ((!isShowing()) || (this.contentView == null)) {
			return;
		}
		WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) this.popupView
				.getLayoutParams();
		int size;
		if (width != -1) {
			size = this.fixedWidth < 0 ? this.fixedWidth : this.currentWidth;
			if (layoutParams.width != size) {
				this.currentWidth = size;
				layoutParams.width = size;
				changed = true;
			}
		}
		if (height != -1) {
			size = this.fixedHeight < 0 ? this.fixedHeight : this.currentHeight;
			if (layoutParams.height != size) {
				this.currentHeight = size;
				layoutParams.height = size;
				changed = true;
			}
		}
		if (layoutParams.x != x) {
			layoutParams.x = x;
			changed = true;
		}
		if (layoutParams.y != y) {
			layoutParams.y = y;
			changed = true;
		}
		// Flags are recomputed here too, so option setters also take effect through this call.
		int flags = applyFlags(layoutParams.flags);
		if (flags != layoutParams.flags) {
			layoutParams.flags = flags;
			changed = true;
		}
		if (changed)
			this.windowManager.updateViewLayout(this.popupView,
					layoutParams);
	}

	public boolean isApi11OrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}

/*
 * Stacks a cover view over a whiteboard theme layout that the provider builds. Both views fill the
 * whole view, and the cover is added last so it lies on top and takes clicks. Attaching registers
 * with the provider and starts the layout. Detaching destroys the layout and unregisters, and a
 * later reattach rebuilds it. A gesture detector watches touches in onInterceptTouchEvent, and
 * after a long press this view takes over the rest of the gesture.
 */
package com.oblaren.winguo.hybrid3.wgwidget.whiteboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.wgwidget.CustomGestureDetector;

public class WhiteBoardHandwriteRegionPreview extends ViewGroup {
	/**
	 * Set by the listener on a long press and cleared on each ACTION_DOWN; while it is set,
	 * touches are intercepted.
	 */
	boolean mLongGesture = false;
	private View mCover;
	private WhiteBoardThemeLayout mLayout;
	private final CustomGestureDetector mGestureDetector;
	private WhiteBoardProviderEx mWhiteBoardProvider;

	public WhiteBoardHandwriteRegionPreview(Context context, WhiteBoardProviderEx whbdProvider) {
		super(context);
		mWhiteBoardProvider = whbdProvider;
		// The layout is built first because setThemeLayout removes all children, and building it
		// first leaves the cover as the top child.
		setThemeLayout();
		mCover = new View(context);
		Drawable d = getStateListDrawable(mWhiteBoardProvider.getThemeResourceManager(), "",
				"launcher_workspace_widget_click_cove");
		mCover.setBackgroundDrawable(d);
		addView(mCover, -1, -1);
		setBackgroundDrawable(null);
		setAlwaysDrawnWithCacheEnabled(false);
		setDrawingCacheEnabled(false);
		setWillNotCacheDrawing(false);
		mGestureDetector = new CustomGestureDetector(new MyGestureListener());
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		mCover.setOnClickListener(listener);
	}

	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
		// The tag is copied to the cover so a click listener, which receives the cover as its
		// view, can still read it.
		mCover.setTag(tag);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mWhiteBoardProvider.register();

		// A preview attached again rebuilds the layout that its detach destroyed.
		if (mLayout == null) {
			setThemeLayout();
			addView(mCover, -1, -1);
		}
		if (mLayout != null) {
			mLayout.onStart();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mLayout != null) {
			mLayout.onDestroy();
			mLayout = null;
		}

		mWhiteBoardProvider.unRegister();
	}

	private Drawable getStateListDrawable(WGThemeResourceManager resMgr, String normalName,
			String pressedName) {
		Drawable normalDrawable = resMgr.getDrawable(getContext(), normalName);
		Drawable pressedDrawable = resMgr.getDrawable(getContext(), pressedName);
		StateListDrawable drawable = new StateListDrawable();
		// StateListDrawable uses the first matching entry, so the empty catch-all state set must
		// be added last.
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		drawable.addState(new int[] { android.R.attr.state_focused }, pressedDrawable);
		drawable.addState(new int[] {}, normalDrawable);
		return drawable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLongGesture = false;
			break;
		}
		MotionEvent copy = MotionEvent.obtain(ev);
		mGestureDetector.onTouchEvent(copy);
		copy.recycle();
		// Returning true sends the rest of this gesture to this view and cancels it for the
		// children.
		if (mLongGesture) {
			return true;
		}
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the spec sizes whatever the mode; for example, an AT_MOST width spec of 300 gives
		// a width of 300.
		final int w1 = MeasureSpec.getSize(widthMeasureSpec);
		final int h1 = MeasureSpec.getSize(heightMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
		setMeasuredDimension(w1, h1);
	}

	private void setThemeLayout() {
		removeAllViews();
		if (mLayout != null) {
			mLayout.onDestroy();
			mLayout = null;
		}
		mLayout = mWhiteBoardProvider.createThemeLayoutPreview(getContext());
		if (mLayout != null) {
			addView(mLayout, -1, -1);
		}
	}

	class MyGestureListener implements CustomGestureDetector.OnGestureListener {
		@Override
		public void onLongPress(MotionEvent ev) {
			mLongGesture = true;
			try {
				// Exceptions from the long-click handler are ignored, so interception still
				// follows the long press.
				performLongClick();
			} catch (Exception e) {

			}
		}
	}

}

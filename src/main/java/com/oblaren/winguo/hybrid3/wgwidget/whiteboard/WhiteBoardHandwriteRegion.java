/*
 * Hosts the whiteboard theme layout as one full-size child and passes screen and theme lifecycle
 * events on to it. The first bind registers with the provider and starts the layout, showing
 * handwriting tips on the home screen. onDestroy and onTrash unregister and drop the provider, so
 * no call that uses the provider may come after them. A theme switch runs in two steps:
 * onPrepareSwitchTheme hides and empties the view, and onThemeSwitched rebuilds the layout from
 * the provider and starts it.
 */
package com.oblaren.winguo.hybrid3.wgwidget.whiteboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.oblaren.winguo.hybrid3.obj.ItemInfo;
import com.oblaren.winguo.hybrid3.obj.ObjLifecycle;
import com.oblaren.winguo.hybrid3.obj.ScreenSlideListener;
import com.oblaren.winguo.hybrid3.screen.ScreenInfo;

public class WhiteBoardHandwriteRegion extends ViewGroup implements ScreenSlideListener, ObjLifecycle {
	private WhiteBoardThemeLayout mLayout;
	private WhiteBoardProviderEx mWhiteBoardProvider;
	private boolean mFirstBind = true;

	public WhiteBoardHandwriteRegion(final Context context, final WhiteBoardProviderEx provider) {
		super(context);
		mWhiteBoardProvider = provider;
		setThemeLayout();

		setBackgroundDrawable(null);
		setAlwaysDrawnWithCacheEnabled(false);
		setDrawingCacheEnabled(false);
		setWillNotCacheDrawing(false);
	}

	/**
	 * Destroys any old layout before asking for a new one; a null layout leaves the region empty.
	 */
	private void setThemeLayout() {
		removeAllViews();
		if (mLayout != null)
			mLayout.onDestroy();

		mLayout = mWhiteBoardProvider.createThemeLayout(getContext());
		if (mLayout != null) {
			addView(mLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	@Override
	public void onBindToScreen(ScreenInfo info) {
		// Only the first bind registers, so repeated binds register once.
		if (mFirstBind) {
			mFirstBind = false;

			mWhiteBoardProvider.register();

			if (mLayout != null) {
				mLayout.onStart();
				if (info.isHome()) {
					mLayout.showHandwritingTips();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		setTag(null);

		if (mLayout != null) {
			mLayout.onDestroy();
			mLayout = null;
		}

		mWhiteBoardProvider.unRegister();
		mWhiteBoardProvider = null;
	}

	@Override
	public void onUnbindFromScreen() {

	}

	@Override
	protected void onLayout(boolean change, int l, int t, int r, int b) {
		// Every child fills the whole measured area, whatever bounds are passed in.
		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			view.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the spec sizes whatever their mode and passes the same specs on to each child.
		int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			view.measure(widthMeasureSpec, heightMeasureSpec);
		}

		setMeasuredDimension(measureWidth, measureHeight);
	}

	@Override
	public void onPrepareSwitchTheme() {
		setVisibility(GONE);
		removeAllViews();
	}

	@Override
	public void onScreenSlidingIn() {
		// Tips hide while the screen slides in and come back when it slides out.
		if (mLayout != null)
			mLayout.hideHandwritingTips();
	}

	@Override
	public void onScreenSlidingOut() {
		if (mLayout != null)
			mLayout.showHandwritingTips();
	}

	@Override
	public void onThemeSwitched() {
		setVisibility(VISIBLE);
		setThemeLayout();

		if (mLayout != null)
			mLayout.onStart();
	}

	@Override
	public void onTrash() {
		((ItemInfo)getTag()).delete(getContext());
		setTag(null);

		if (mLayout != null) {
			mLayout.onDestroy();
			mLayout = null;
		}

		mWhiteBoardProvider.unRegister();
		mWhiteBoardProvider = null;
	}
}

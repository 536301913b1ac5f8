/*
 * Base class for whiteboard theme layouts. It holds the info manager, widget callback and screen
 * state given at construction, and offers empty onStart, onDestroy and handwriting-tip hooks for
 * subclasses. The provider instantiates subclasses by reflection through this public four-argument
 * constructor, passing a null callback for previews.
 */
package com.oblaren.winguo.hybrid3.wgwidget.whiteboard;

import android.content.Context;
import android.view.ViewGroup;

import com.oblaren.winguo.hybrid3.screen.ScreenState;
import com.oblaren.winguo.hybrid3.wgwidget.WinguoWidgetCallback;

public abstract class WhiteBoardThemeLayout extends ViewGroup {
	/**
	 * 是否Preview模式
	 */
	public abstract void setIsPreView(boolean flag);

	private final WhiteBoardInfoManager mInfoMgr;
	private final WinguoWidgetCallback mWidgetCallback;
	private final ScreenState mScreenState;

	public WhiteBoardThemeLayout(Context context, WhiteBoardInfoManager infoMgr,
			WinguoWidgetCallback widgetCallback, ScreenState screenState) {
		super(context);
		mInfoMgr = infoMgr;
		mWidgetCallback = widgetCallback;
		mScreenState = screenState;

		setBackgroundDrawable(null);
		setAlwaysDrawnWithCacheEnabled(false);
		setDrawingCacheEnabled(false);
		setWillNotCacheDrawing(false);
	}

	public final WhiteBoardInfoManager getInfoManager() {
		return mInfoMgr;
	}

	public final ScreenState getScreenState() {
		return mScreenState;
	}

	public final int getScreenStateVal() {
		// Reads val straight from the stored screen state, so it needs a non-null ScreenState.
		return mScreenState.val;
	}

	public final WinguoWidgetCallback getWidgetCallback() {
		return mWidgetCallback;
	}

	public void hideHandwritingTips() {
	}

	public void onDestroy() {
	}

	public void onStart() {
	}

	public void showHandwritingTips() {
	}
}

/*
 * Takes three indicator image views and, at construction, gives the left and right ones
 * backgrounds from the theme resource manager's drawable cache; the bottom one gets no background
 * here. Its edge scroll listener is an IndicatorVisibility built around this helper. That listener
 * can be handed to DragController.setDragListener so it hears when an edge scroll starts and ends.
 */
package com.oblaren.winguo.hybrid3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;

public final class EdgeIndicatorHelper  {
	final ImageView leftIndicator;
	final ImageView rightIndicator;
	final ImageView bottomIndicator;
	private final Context mContext;
	private final WGThemeResourceManager mResMgr;
	private final EdgeScrollListener edgeScrollListener = new IndicatorVisibility(this);
	
	public EdgeIndicatorHelper(final Context context, final ImageView left, final ImageView right, final ImageView bottom, final WGThemeResourceManager resMgr) {
		mContext = context;
		leftIndicator= left;
		rightIndicator= right;
		bottomIndicator= bottom;
		mResMgr = resMgr;
		
		// This runs last in the constructor because initIndicators reads mResMgr and the indicator
		// views, which must be set first.
		initIndicators();
	}
	
	private final void initIndicators() {
		Drawable localDrawable1 = mResMgr.getDrawableCache(mContext,"hybrid3_screen_edge_indicator_left");
		Drawable localDrawable2 = mResMgr.getDrawableCache(mContext,"hybrid3_screen_edge_indicator_right");

		this.leftIndicator.setBackgroundDrawable(localDrawable1);
		this.rightIndicator.setBackgroundDrawable(localDrawable2);
	}
	
	public final EdgeScrollListener getEdgeScrollListener() {
		return edgeScrollListener;
	}

	public final void onDestroy() {
	}
}

/*
 * Holds one ScreenState and passes it to both layout specs when they are built, so setScreenState
 * changes the state object those specs were given. The icon size and icon view height are computed
 * once in the constructor, from a single cell in the normal layout, and never recomputed.
 */
package com.oblaren.winguo.hybrid3.screen;

import android.content.Context;

/**
 * 主要包含 IconSize 的信息
 */
public final class ScreenEnv {
	/**
	 * The one state object. Screen.applyBackground reads it through getScreenStateVal.
	 */
	private final ScreenState mScreenState = new ScreenState();
	private final ScreenLayoutSpec mScreenLayoutSpec;
	private final CellLayoutSpec mCellLayoutSpec;
	private final int mIconSize;
	private final int mIconViewMeasureHeight;

	public ScreenEnv(Context context) {		
		mScreenLayoutSpec = new ScreenLayoutSpec(context, mScreenState);
		mCellLayoutSpec = new CellLayoutSpec(context, mScreenState, mScreenLayoutSpec);
		// The cell spec needs the screen spec, so the screen spec must be built first.
		mIconSize = mCellLayoutSpec.calculateCellOccupantWidthNormal(1);
		mIconViewMeasureHeight = mCellLayoutSpec.calculateCellOccupantHeightNormal(1, true);
	}

	public final CellLayoutSpec getCellLayoutSpec() {
		return mCellLayoutSpec;
	}

	public final int getIconSize() {
		return mIconSize;
	}
	
	public final int getIconViewMeasureHeight() {
		return mIconViewMeasureHeight;
	}

	/**
	 * Icon views are square in width: their width is the icon size.
	 */
	public final int getIconViewMeasureWidth() {
		return getIconSize();
	}

	public final ScreenLayoutSpec getScreenLayoutSpec() {
		return mScreenLayoutSpec;
	}

	public final ScreenState getScreenState() {
		return mScreenState;
	}

	public final int getScreenStateVal() {
		return mScreenState.val;
	}

	public final void onDestroy() {
		// do nothing
	}

	public final void setScreenState(int val) {
		mScreenState.val = val;
	}
}

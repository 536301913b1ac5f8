/*
 * Gives launcher screen geometry through two LayoutSpec instances, chosen by the shared
 * ScreenState index: 0 is NormalLayoutSpec and 1 is ScreenDimensions. Most getters forward to
 * whichever instance the current state selects, so their results change whenever ScreenState.val
 * changes. The Normal and Edit variants query index 0 or 1 directly instead. Content sizes are
 * found by subtracting borders and padding from the screen size. Static helpers report the display
 * size and the status bar height that shortens the normal screen height.
 */
package com.oblaren.winguo.hybrid3.screen;

import android.content.Context;

import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;

import java.lang.reflect.Field;

public final class ScreenLayoutSpec {

	public static final int getDislplayHeight(Context aContext) {
		return aContext.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
	}

	public static final int getDislplayWidth(Context aContext) {
		return aContext.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
	}

	public static final int getRealStatusBarHeight(Context context)
	{
		int statusHeight = 0;
		try {
			// Finds the platform's internal status_bar_height dimension by reflection, reads the
			// field's value as a resource id and resolves it to pixels. Any failure is printed and
			// leaves the result at 0.
			Class<?> ui_class = Class.forName("com.android.internal.R$dimen");
			Object ui_obj = ui_class.newInstance();
			Field field = ui_class.getField("status_bar_height");

			int temp = Integer.parseInt(field.get(ui_obj).toString());
			statusHeight = context.getResources().getDimensionPixelSize(temp);
		}
		catch (Exception e)
		{ 
			e.printStackTrace(); 
		}

		return statusHeight; 
	}
	
	public static final int getStatusBarHeight(Context context) {
	    // When the EnableStatusBar meta-data is exactly "on", this reports 0 so that no height is
	    // subtracted. A missing value or any other string uses the real height.
	    String enable = GBManifestConfig.getMetaDataValue(context, "EnableStatusBar");
	    if(enable!=null&&enable.equals("on")){
	        return 0;
	    }
		return getRealStatusBarHeight(context);
	}

	/**
	 * Index 0 holds the normal spec and index 1 the ScreenDimensions spec. ScreenState.val must
	 * stay 0 or 1, or the forwarding getters throw ArrayIndexOutOfBoundsException.
	 */
	private final LayoutSpec[] mLayoutSpecs = new LayoutSpec[2];

	private final ScreenState mCurState;

	public ScreenLayoutSpec(Context context, ScreenState screenState) {
		mCurState = screenState;
		mLayoutSpecs[0] = new NormalLayoutSpec(this, context);
		mLayoutSpecs[1] = new ScreenDimensions(this, context);
	}

	public int getBorderBottom(ScreenInfo screenInfo) {
		return mLayoutSpecs[mCurState.val].getBorderBottom(screenInfo);
	}

	public int getBorderBottomNormal(ScreenInfo screenInfo) {
		return mLayoutSpecs[0].getBorderBottom(screenInfo);
	}

	public int getBorderLeft(ScreenInfo screenInfo) {
		return mLayoutSpecs[mCurState.val].getBorderLeft(screenInfo);
	}

	public int getBorderLeftNormal(ScreenInfo screenInfo) {
		return mLayoutSpecs[0].getBorderLeft(screenInfo);
	}

	public int getBorderRight(ScreenInfo screenInfo) {
		return mLayoutSpecs[mCurState.val].getBorderRight(screenInfo);
	}

	public int getBorderRightNormal(ScreenInfo screenInfo) {
		return mLayoutSpecs[0].getBorderRight(screenInfo);
	}

	public int getBorderTop(ScreenInfo screenInfo) {
		return mLayoutSpecs[mCurState.val].getBorderTop(screenInfo);
	}

	public int getBorderTopNormal(ScreenInfo screenInfo) {
		return mLayoutSpecs[0].getBorderTop(screenInfo);
	}

	public int getContentHeight(ScreenInfo screenInfo) {
		// Every term comes from the spec that is selected at the time of the call. For a home
		// screen under the normal spec with a height of 1800, a vertical border of 8 and padding
		// of 20, the result is 1800+16-8-20-20-8 = 1760.
		int contentHeight = getScreenHeight(screenInfo);
		contentHeight -= getBorderTop(screenInfo);
		contentHeight -= getPaddingTop(screenInfo);
		contentHeight -= getPaddingBottom(screenInfo);
		contentHeight -= getBorderBottom(screenInfo);
		return contentHeight;
	}

	public int getContentWidth(ScreenInfo screenInfo) {
		int contentWidth = getScreenWidth(screenInfo);
		contentWidth -= getBorderLeft(screenInfo);
		contentWidth -= getPaddingLeft(screenInfo);	
		contentWidth -= getPaddingRight(screenInfo);
		contentWidth -= getBorderRight(screenInfo);
		return contentWidth;
	}

	public int getHomeScreenContentHeight(int screenState) {
		// Takes the state index as an argument instead of reading ScreenState, and that index must
		// be 0 or 1.
		return mLayoutSpecs[screenState].getHomeContentHeight();
	}

	public int getHomeScreenContentWidth(int screenState) {
		return mLayoutSpecs[screenState].getHomeContentWidth();
	}

	public int getPaddingBottom(ScreenInfo screenInfo) {
		return mLayoutSpecs[mCurState.val].getPaddingBottom(screenInfo);
	}

	public int getPaddingLeft(ScreenInfo screenInfo) {
		return mLayoutSpecs[mCurState.val].getPaddingLeft(screenInfo);
	}

	public int getPaddingRight(ScreenInfo screenInfo) {
		return mLayoutSpecs[mCurState.val].getPaddingRight(screenInfo);
	}

	public int getPaddingTop(ScreenInfo screenInfo) {
		return mLayoutSpecs[mCurState.val].getPaddingTop(screenInfo);
	}

	public int getScreenHeight(ScreenInfo screenInfo) {
		return mLayoutSpecs[mCurState.val].getScreenHeight(screenInfo);
	}

	public int getScreenHeightEdit(ScreenInfo screenInfo) {
		return mLayoutSpecs[1].getScreenHeight(screenInfo);
	}

	public int getScreenHeightNormal(ScreenInfo screenInfo) {
		return mLayoutSpecs[0].getScreenHeight(screenInfo);
	}

	public int getScreenWidth(ScreenInfo screenInfo) {
		return mLayoutSpecs[mCurState.val].getScreenWidth(screenInfo);
	}

	public int getScreenWidthEdit(ScreenInfo screenInfo) {
		return mLayoutSpecs[1].getScreenWidth(screenInfo);
	}

	public int getScreenWidthNormal(ScreenInfo screenInfo) {
		return mLayoutSpecs[0].getScreenWidth(screenInfo);
	}

}

/*
 * Computes screen geometry in pixels from the display metrics and from named dimension resources,
 * all read once in the constructor. Home screens get borders on every side and the same padding
 * left and right. Left and right side screens get one border on their own side, with narrow and
 * wide padding mirrored between them. A screen that is none of these gets no border and no
 * horizontal padding. ScreenLayoutSpec keeps it at index 0 and forwards calls to it.
 */
package com.oblaren.winguo.hybrid3.screen;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;

final class NormalLayoutSpec extends LayoutSpec{
	
	private final int borderHor;
	private final int borderVerHome;
	
	private final int homePaddingHor;
	private final int sideWidePaddingHor;
	private final int sideNarrowPaddingHor;
	private final int paddingVer;
	
	private final int screenWidth;
	private int screenHeight;
	
	final ScreenLayoutSpec layoutSpec;

	public NormalLayoutSpec(ScreenLayoutSpec layoutSpec,Context context) {
		super(layoutSpec);

		this.layoutSpec = layoutSpec;
		
		DisplayMetrics dm = context.getApplicationContext()
		.getResources().getDisplayMetrics();
		
		screenWidth = dm.widthPixels;
		Log.e("NormalLayoutSpec", "displayHeight" + dm.heightPixels);
		// The usable height leaves out the status bar, which getStatusBarHeight reports as 0 when
		// the EnableStatusBar meta-data is "on".
		screenHeight = dm.heightPixels
				- ScreenLayoutSpec.getStatusBarHeight(context);
		Log.e("NormalLayoutSpec", "_displayHeight" + screenHeight);

		homePaddingHor = GBResourceUtils.getDimensionPixel(context,
				"launcher_normal_screen_padding_hor_home", 0);
		sideNarrowPaddingHor = GBResourceUtils.getDimensionPixel(context,
				"launcher_normal_screen_padding_hor_side_narrow", 0);
		sideWidePaddingHor = GBResourceUtils.getDimensionPixel(context,
				"launcher_normal_screen_padding_hor_side_wide", 0);
		paddingVer = GBResourceUtils.getDimensionPixel(context,
				"launcher_normal_screen_padding_ver", 0);
		borderHor = GBResourceUtils.getDimensionPixel(context,
				"launcher_normal_screen_border_hor", 0);
		borderVerHome = GBResourceUtils.getDimensionPixel(context,
				"launcher_normal_screen_border_ver_home", 0);

		
	}
	
	@Override
	public int getHomeContentHeight() {
		// Only the padding is taken off, not the borders: with a height of 1800 and paddingVer of
		// 20, the result is 1760.
		return screenHeight - 2 * paddingVer;
	}

	@Override
	public int getHomeContentWidth() {
		return screenWidth - 2 * homePaddingHor;
	}

	@Override
	public int getBorderBottom(ScreenInfo screenInfo) {
		return screenInfo.isHome() ? borderVerHome : 0;
	}

	@Override
	public int getBorderLeft(ScreenInfo screenInfo) {
		return (screenInfo.isHome() || screenInfo.isLeft()) ? borderHor : 0;
	}

	@Override
	public int getBorderRight(ScreenInfo screenInfo) {
		return (screenInfo.isHome() || screenInfo.isRight()) ? borderHor : 0;
	}

	@Override
	public int getBorderTop(ScreenInfo screenInfo) {
		return screenInfo.isHome() ? borderVerHome : 0;
	}

	@Override
	public int getPaddingBottom(ScreenInfo screenInfo) {
		return paddingVer;
	}

	@Override
	public int getPaddingLeft(ScreenInfo screenInfo) {
		// A left screen puts its narrow padding on the left and its wide padding on the right, and
		// getPaddingRight mirrors this for right screens.
		return screenInfo.isHome() ? homePaddingHor : (screenInfo
				.isLeft() ? sideNarrowPaddingHor
				: (screenInfo.isRight() ? sideWidePaddingHor : 0));
	}

	@Override
	public int getPaddingRight(ScreenInfo screenInfo) {
		return screenInfo.isHome() ? homePaddingHor : (screenInfo
				.isLeft() ? sideWidePaddingHor
				: (screenInfo.isRight() ? sideNarrowPaddingHor : 0));
	}

	@Override
	public int getPaddingTop(ScreenInfo screenInfo) {
		return paddingVer;
	}

	@Override
	public int getScreenHeight(ScreenInfo screenInfo) {
		int _screenHeight = screenHeight;
		if (screenInfo.isHome())
			_screenHeight += 2 * borderVerHome;
		return _screenHeight;
	}

	@Override
	public int getScreenWidth(ScreenInfo screenInfo) {
		// Home screens add a border on both sides, and any other screen adds one. With a width of
		// 1080 and borderHor of 12, home is 1104 and a side screen is 1092, which matches the
		// single left or right border that side screens get.
		int _screenWidth = screenWidth;
		if (screenInfo.isHome())
			_screenWidth += 2 * borderHor;
		else
			_screenWidth += borderHor;
		return _screenWidth;
	}

}

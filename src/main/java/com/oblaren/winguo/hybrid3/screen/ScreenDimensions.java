/*
 * Computes fixed screen and padding sizes once, at construction, from display metrics and named
 * dimension resources. The LayoutSpec getters then return those values and ignore their ScreenInfo
 * argument. Every border getter returns 0, and the content sizes are derived from the screen size
 * minus padding. The source ScreenLayoutSpec is kept in spec and also passed to the superclass.
 */
package com.oblaren.winguo.hybrid3.screen;

import android.content.Context;
import android.util.DisplayMetrics;

import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;

final class ScreenDimensions extends LayoutSpec {
	final ScreenLayoutSpec spec;
	
	public ScreenDimensions(ScreenLayoutSpec source, Context ctx) {
		super(source);
		this.spec = source;
		
		final Context appCtx = ctx.getApplicationContext();
		final DisplayMetrics dm = appCtx.getResources().getDisplayMetrics();
		final int widthPixels = dm.widthPixels;
		// Available height is the display height minus the status bar height.
		final int availableHeight = dm.heightPixels -
				ScreenLayoutSpec.getStatusBarHeight(ctx);
		// Width is 85% of the display width, truncated; for example, 1080 px gives 918.
		this.screenWidth = (int) (widthPixels * 0.85f);
		// Three named heights are summed as floats, each passing 0f as its default, and the result
		// is truncated to int.
		this.screenHeight = (int) (availableHeight - (
				GBResourceUtils.getDimension(
						ctx,
						"launcher_screen_container_height",
						0f)
				+ GBResourceUtils.getDimension(
						ctx,
						"launcher_screen_mark_screen_height",
						0f)
				+ GBResourceUtils.getDimension(
						ctx,
						"launcher_screen_edit_space_height",
						0f)));
		// Padding lookups pass 0 as their default; the horizontal value serves both left and
		// right.
		this.paddingHor = GBResourceUtils.getDimensionPixel(
				ctx, 
				"launcher_edit_screen_padding_hor", 
				0);
		this.paddingTop = GBResourceUtils.getDimensionPixel(
				ctx, 
				"launcher_edit_screen_padding_top", 
				0);
		this.paddingBtm = GBResourceUtils.getDimensionPixel(
				ctx, 
				"launcher_edit_screen_padding_bottom", 
				0);
	}
	
	@Override
	public int getScreenWidth(ScreenInfo info) {
		return screenWidth;
	}
	
	@Override
	public int getScreenHeight(ScreenInfo info) {
		return screenHeight;
	}
	
	@Override
	public int getHomeContentWidth() {
		// Example: 918 minus 2 × 24 gives a content width of 870.
		return screenWidth - paddingHor * 2;
	}
	
	@Override
	public int getHomeContentHeight() {
		// Content height subtracts both top and bottom padding from the computed screen height.
		return screenHeight - paddingTop - paddingBtm;
	}

	@Override
	public int getBorderBottom(ScreenInfo info) {
		return 0;
	}

	@Override
	public int getBorderLeft(ScreenInfo info) {
		return 0;
	}

	@Override
	public int getBorderRight(ScreenInfo info) {
		return 0;
	}

	@Override
	public int getBorderTop(ScreenInfo info) {
		return 0;
	}

	@Override
	public int getPaddingBottom(ScreenInfo info) {
		return paddingBtm;
	}

	@Override
	public int getPaddingLeft(ScreenInfo info) {
		return paddingHor;
	}

	@Override
	public int getPaddingRight(ScreenInfo info) {
		return paddingHor;
	}

	@Override
	public int getPaddingTop(ScreenInfo info) {
		return paddingTop;
	}
	
	private final int screenWidth;
	private final int screenHeight;
	private final int paddingHor;
	private final int paddingTop;
	private final int paddingBtm;
}

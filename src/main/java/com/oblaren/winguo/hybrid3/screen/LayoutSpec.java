/*
 * Abstract base for one set of screen geometry rules. Subclasses return the home content size, and
 * the screen size, borders and padding for a given ScreenInfo. ScreenLayoutSpec keeps one instance
 * per state and forwards each query to the instance its state selects.
 */
package com.oblaren.winguo.hybrid3.screen;

abstract class LayoutSpec {
	final ScreenLayoutSpec layoutSpec;

	LayoutSpec(ScreenLayoutSpec layoutSpec) {
		this.layoutSpec = layoutSpec;
	}

	public abstract int getHomeContentHeight();

	public abstract int getHomeContentWidth();

	public abstract int getScreenHeight(ScreenInfo screenInfo);

	public abstract int getScreenWidth(ScreenInfo screenInfo);

	public abstract int getBorderBottom(ScreenInfo screenInfo);

	public abstract int getBorderLeft(ScreenInfo screenInfo);

	public abstract int getBorderRight(ScreenInfo screenInfo);

	public abstract int getBorderTop(ScreenInfo screenInfo);

	public abstract int getPaddingBottom(ScreenInfo screenInfo);

	public abstract int getPaddingLeft(ScreenInfo screenInfo);

	public abstract int getPaddingRight(ScreenInfo screenInfo);

	public abstract int getPaddingTop(ScreenInfo screenInfo);
}

/*
 * Holds a mutable index, starting at 0, that ScreenLayoutSpec uses to choose its layout.
 */
package com.oblaren.winguo.hybrid3.screen;

public class ScreenState {
	public int val;
	public ScreenState() {
		val = 0;
	}
}

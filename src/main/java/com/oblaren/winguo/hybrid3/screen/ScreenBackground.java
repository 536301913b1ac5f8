/*
 * Holds one screen's background as a mode, a color and an image path. Each setter sets the mode
 * and resets the unused field to 0 or an empty string.
 */
package com.oblaren.winguo.hybrid3.screen;

public final class ScreenBackground {
	
	// 背景存值类型：0 默认，1 颜色，2 图片路径
	public int mode;

	// 颜色
	public int color;

	// 图片路径
	public String path;

	public ScreenBackground(final int mode, final int color, final String path) {
		this.mode = mode;
		this.color = color;
		this.path = path;
	}
	
	public final void setImagePath(final String path) {
		this.mode = 2;
		this.color = 0;
		this.path = path;
	}
	
	public final void setColor(final int color) {
		this.mode = 1;
		this.color = color;
		this.path = "";
	}
	
	public final void reset() {
		this.mode = 0;
		this.color = 0;
		this.path = "";
	}
}

/*
 * Two color ids; the pressed button color has the lower value.
 */
package com.oblaren.gfc.GBMall;

public final class R$color {
	public static final int umeng_fb_color_btn_normal = 2131165185;
	public static final int umeng_fb_color_btn_pressed = 2131165184;
}

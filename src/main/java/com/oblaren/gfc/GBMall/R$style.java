/*
 * Two style resource ids, 2131099648 and 2131099649, one per named style.
 */
package com.oblaren.gfc.GBMall;

public final class R$style {
	public static final int gbmall_pay_dialog = 2131099648;
	public static final int umeng_fb_noTitle = 2131099649;
}

/*
 * Integer resource identifiers for drawable assets, one constant per name, so code refers to an
 * image or selector by constant rather than by file. Listed in name order, the values rise by
 * exactly one from each entry to the next, from 2130837504 to 2130837575, giving 72 distinct ids.
 * The names fall into a downloadutils notification group, a gbmall payment screen group, a single
 * icon entry and umeng common, feedback and update groups, and each group holds one unbroken run
 * of values.
 */
package com.oblaren.gfc.GBMall;

public final class R$drawable {
	/**
	 * The downloadutils block takes 2130837504 to 2130837513, ten ids for the notification
	 * background, its action and cancelling button backgrounds, the icon and the progress
	 * drawables.
	 */
	public static final int downloadutils_notification_action_btn_bg = 2130837504;
	public static final int downloadutils_notification_action_btn_normal = 2130837505;
	public static final int downloadutils_notification_action_btn_press = 2130837506;
	public static final int downloadutils_notification_bg = 2130837507;
	public static final int downloadutils_notification_cancelling_btn_bg = 2130837508;
	public static final int downloadutils_notification_icon = 2130837509;
	public static final int downloadutils_notification_progress = 2130837510;
	public static final int downloadutils_notification_progress_bg = 2130837511;
	public static final int downloadutils_notification_progress_horizontal =  2130837512;
	public static final int downloadutils_notification_sperater = 2130837513;
	/**
	 * Payment screen drawables run from 2130837514 to 2130837526; each button style lists a
	 * drawable entry followed by its normal and pressed entries, as blue does with 2130837514,
	 * 2130837515 and 2130837516.
	 */
	public static final int gbmall_pay_blue_btn_drawable = 2130837514;
	public static final int gbmall_pay_blue_btn_normal = 2130837515;
	public static final int gbmall_pay_blue_btn_pressed = 2130837516;
	public static final int gbmall_pay_close_drawable = 2130837517;
	public static final int gbmall_pay_close_normal = 2130837518;
	public static final int gbmall_pay_close_pressed = 2130837519;
	public static final int gbmall_pay_devide_line = 2130837520;
	public static final int gbmall_pay_info = 2130837521;
	public static final int gbmall_pay_main_bg = 2130837522;
	public static final int gbmall_pay_oran_btn_drawable = 2130837523;
	public static final int gbmall_pay_oran_btn_normal = 2130837524;
	public static final int gbmall_pay_oran_btn_pressed = 2130837525;
	public static final int gbmall_pay_top_bg = 2130837526;
	/**
	 * icon sits alone at 2130837527, between the gbmall and umeng groups, because values follow
	 * the alphabetical order of the names.
	 */
	public static final int icon = 2130837527;
	public static final int umeng_common_gradient_green = 2130837528;
	public static final int umeng_common_gradient_orange = 2130837529;
	public static final int umeng_common_gradient_red = 2130837530;
	/**
	 * The umeng_fb feedback group spans 2130837531 to 2130837562, 32 ids in a row.
	 */
	public static final int umeng_fb_arrow_right = 2130837531;
	public static final int umeng_fb_back_normal = 2130837532;
	public static final int umeng_fb_back_selected = 2130837533;
	public static final int umeng_fb_back_selector = 2130837534;
	public static final int umeng_fb_bar_bg = 2130837535;
	public static final int umeng_fb_blank_selector = 2130837536;
	public static final int umeng_fb_bottom_banner = 2130837537;
	public static final int umeng_fb_btn_bg_selector = 2130837538;
	public static final int umeng_fb_conversation_bg = 2130837539;
	public static final int umeng_fb_edittext_bg = 2130837540;
	public static final int umeng_fb_gradient_green = 2130837541;
	public static final int umeng_fb_gradient_orange = 2130837542;
	public static final int umeng_fb_gray_frame = 2130837543;
	public static final int umeng_fb_input_bg = 2130837544;
	public static final int umeng_fb_list_item = 2130837545;
	public static final int umeng_fb_list_item_pressed = 2130837546;
	public static final int umeng_fb_list_item_selector = 2130837547;
	public static final int umeng_fb_out_normal = 2130837548;
	public static final int umeng_fb_out_press = 2130837549;
	public static final int umeng_fb_out_selector = 2130837550;
	public static final int umeng_fb_point_new = 2130837551;
	public static final int umeng_fb_point_normal = 2130837552;
	public static final int umeng_fb_reply_left_bg = 2130837553;
	public static final int umeng_fb_reply_right_bg = 2130837554;
	public static final int umeng_fb_statusbar_icon = 2130837555;
	public static final int umeng_fb_submit_normal = 2130837556;
	public static final int umeng_fb_submit_press = 2130837557;
	public static final int umeng_fb_submit_selector = 2130837558;
	public static final int umeng_fb_tick_normal = 2130837559;
	public static final int umeng_fb_tick_selected = 2130837560;
	public static final int umeng_fb_tick_selector = 2130837561;
	public static final int umeng_fb_top_banner = 2130837562;
	/**
	 * The umeng_update_button_cancel_ entries and the umeng_update_button_cancle_ entries are
	 * separate constants with separate values, 2130837563 to 2130837565 against 2130837566 and
	 * 2130837567, so code must use the exact spelling of the one it wants.
	 */
	public static final int umeng_update_button_cancel_normal = 2130837563;
	public static final int umeng_update_button_cancel_selector = 2130837564;
	public static final int umeng_update_button_cancel_tap = 2130837565;
	public static final int umeng_update_button_cancle_normal = 2130837566;
	public static final int umeng_update_button_cancle_tap = 2130837567;
	public static final int umeng_update_button_ok_normal = 2130837568;
	public static final int umeng_update_button_ok_selector = 2130837569;
	public static final int umeng_update_button_ok_tap = 2130837570;
	public static final int umeng_update_cancle_selector = 2130837571;
	public static final int umeng_update_dialog_bg = 2130837572;
	public static final int umeng_update_ok_selector = 2130837573;
	public static final int umeng_update_title_bg = 2130837574;
	public static final int umeng_update_wifi_disable = 2130837575;
}

package com.oblaren.gfc.GBMall;

/**
 * String resource ids for screen text, messages and button labels, so code fetches text by
 * constant instead of embedding it. The 99 constants fill every integer from 2131034112 to
 * 2131034210 exactly once. The listing sorts uppercase names ahead of lowercase ones, so it does
 * not follow value order. By value the blocks are downloadutils, gbmall, app name and test
 * buttons, umeng common, feedback and update checks, and last the UM update dialog strings.
 */
public final class R$string {
	/**
	 * Names starting with uppercase UM come first in the listing although their values, 2131034199
	 * to 2131034210, are the highest in the class; UMBreak_Network holds the lowest of them.
	 */
	public static final int UMAppUpdate = 2131034207;
	public static final int UMBreak_Network = 2131034199;
	public static final int UMDialog_InstallAPK = 2131034210;
	public static final int UMGprsCondition = 2131034205;
	public static final int UMNewVersion = 2131034201;
	public static final int UMNotNow = 2131034208;
	public static final int UMTargetSize = 2131034204;
	public static final int UMToast_IsUpdating = 2131034209;
	public static final int UMUpdateContent = 2131034202;
	public static final int UMUpdateNow = 2131034206;
	public static final int UMUpdateSize = 2131034203;
	public static final int UMUpdateTitle = 2131034200;
	/**
	 * app_name at 2131034165 and the three btn_ test labels at 2131034166 to 2131034168 sit by
	 * value between the gbmall block and the umeng block.
	 */
	public static final int app_name = 2131034165;
	public static final int btn_buy_test = 2131034167;
	public static final int btn_label_test = 2131034166;
	public static final int btn_uppay_test = 2131034168;
	/**
	 * The downloadutils strings take 2131034112 to 2131034129: notification states run from
	 * copying at 2131034112 through connecting at 2131034118, then the ticker and toasts, and the
	 * three button labels end the block at 2131034127 to 2131034129.
	 */
	public static final int downloadutils_button_label_cancel = 2131034127;
	public static final int downloadutils_button_label_cancelling = 2131034128;
	public static final int downloadutils_button_label_restart = 2131034129;
	public static final int downloadutils_notification_first_ticker = 2131034119;
	public static final int downloadutils_notification_state_canceled = 2131034114;
	public static final int downloadutils_notification_state_cancelling = 2131034113;
	public static final int downloadutils_notification_state_connecting = 2131034118;
	public static final int downloadutils_notification_state_copying = 2131034112;
	public static final int downloadutils_notification_state_failed = 2131034115;
	public static final int downloadutils_notification_state_finished = 2131034116;
	public static final int downloadutils_notification_state_transfering = 2131034117;
	public static final int downloadutils_toast_busy = 2131034123;
	public static final int downloadutils_toast_download_begin = 2131034124;
	public static final int downloadutils_toast_downloading = 2131034120;
	public static final int downloadutils_toast_insert_sd = 2131034121;
	public static final int downloadutils_toast_invalid_param = 2131034122;
	public static final int downloadutils_toast_max_task = 2131034125;
	public static final int downloadutils_toast_task_not_found = 2131034126;
	/**
	 * gbmall strings span 2131034130 to 2131034164; plugin install, update and download messages
	 * come first at 2131034130 to 2131034134, button captions at 2131034135 to 2131034138, pay
	 * status texts at 2131034142 to 2131034149, and error messages close the block at 2131034156
	 * to 2131034164.
	 */
	public static final int gbmall_amount = 2131034151;
	public static final int gbmall_btn_caption_cancel = 2131034138;
	public static final int gbmall_btn_caption_confirm = 2131034137;
	public static final int gbmall_btn_caption_download_now = 2131034136;
	public static final int gbmall_btn_caption_install_now = 2131034135;
	public static final int gbmall_dlg_title = 2131034141;
	public static final int gbmall_error_msg_get_deviceid_failed = 2131034164;
	public static final int gbmall_error_msg_get_order_TN_failed = 2131034160;
	public static final int gbmall_error_msg_get_ytpay_result_failed = 2131034162;
	public static final int gbmall_error_msg_invalid_input = 2131034161;
	public static final int gbmall_error_msg_invalid_key_data = 2131034163;
	public static final int gbmall_error_msg_invalid_peer_data = 2131034159;
	public static final int gbmall_error_msg_invalid_xml_data = 2131034158;
	public static final int gbmall_error_msg_network_failed = 2131034156;
	public static final int gbmall_error_msg_unknown_exception = 2131034157;
	public static final int gbmall_money_sign = 2131034150;
	public static final int gbmall_msg_checking_plugin_version = 2131034139;
	public static final int gbmall_msg_get_order_tn = 2131034140;
	public static final int gbmall_order = 2131034152;
	public static final int gbmall_order_tamper_illegally = 2131034148;
	public static final int gbmall_pay_action = 2131034149;
	public static final int gbmall_pay_canceled = 2131034145;
	public static final int gbmall_pay_conneting = 2131034146;
	public static final int gbmall_pay_failed = 2131034144;
	public static final int gbmall_pay_net_error = 2131034142;
	public static final int gbmall_pay_status_code = 2131034147;
	public static final int gbmall_pay_success = 2131034143;
	public static final int gbmall_payment = 2131034153;
	public static final int gbmall_uppay = 2131034154;
	public static final int gbmall_uupay_download_msg = 2131034132;
	public static final int gbmall_uupay_install_msg = 2131034130;
	public static final int gbmall_uupay_need_update_msg = 2131034131;
	public static final int gbmall_ytpay = 2131034155;
	public static final int gbmall_ytpay_download_msg = 2131034134;
	public static final int gbmall_ytpay_install_msg = 2131034133;
	/**
	 * Lowercase umeng strings take 2131034169 to 2131034198: common download texts first, feedback
	 * texts from 2131034177 to 2131034190, then umeng_title and the update-check and connection
	 * messages.
	 */
	public static final int umeng_auto_update_summary = 2131034194;
	public static final int umeng_checking_content = 2131034195;
	public static final int umeng_checking_update_summary = 2131034193;
	public static final int umeng_checking_update_title = 2131034192;
	public static final int umeng_common_action_cancel = 2131034173;
	public static final int umeng_common_action_continue = 2131034172;
	public static final int umeng_common_action_info_exist = 2131034169;
	public static final int umeng_common_action_pause = 2131034171;
	public static final int umeng_common_download_failed = 2131034176;
	public static final int umeng_common_download_notification_prefix = 2131034174;
	public static final int umeng_common_info_interrupt = 2131034170;
	public static final int umeng_common_network_break_alert = 2131034175;
	public static final int umeng_connect_fail = 2131034198;
	public static final int umeng_fb_back = 2131034179;
	public static final int umeng_fb_contact_info = 2131034182;
	public static final int umeng_fb_contact_info_hint = 2131034177;
	public static final int umeng_fb_contact_title = 2131034181;
	public static final int umeng_fb_contact_update_at = 2131034178;
	public static final int umeng_fb_notification_content_formatter_multiple_msg = 2131034190;
	public static final int umeng_fb_notification_content_formatter_single_msg = 2131034189;
	public static final int umeng_fb_notification_ticker_text = 2131034187;
	public static final int umeng_fb_powered_by = 2131034188;
	public static final int umeng_fb_reply_content_default = 2131034185;
	public static final int umeng_fb_reply_content_hint = 2131034183;
	public static final int umeng_fb_reply_date_default = 2131034186;
	public static final int umeng_fb_send = 2131034184;
	public static final int umeng_fb_title = 2131034180;
	public static final int umeng_is_new_version = 2131034196;
	public static final int umeng_server_busy = 2131034197;
	public static final int umeng_title = 2131034191;
}

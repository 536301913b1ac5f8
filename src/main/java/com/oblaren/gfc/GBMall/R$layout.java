package com.oblaren.gfc.GBMall;

/**
 * Layout resource ids, fifteen constants whose values run from 2130903040 to 2130903054, rising by
 * one down the name-ordered list.
 */
public final class R$layout {
	public static final int downloadutils_notification = 2130903040;
	public static final int gbmall_pay_layout = 2130903041;
	/**
	 * Test layouts occupy 2130903042 to 2130903046, and the umeng layouts follow from 2130903047
	 * onward.
	 */
	public static final int test_cases = 2130903042;
	public static final int test_detail_layout = 2130903043;
	public static final int test_function = 2130903044;
	public static final int test_item = 2130903045;
	public static final int test_order = 2130903046;
	public static final int umeng_analyse_download_notification = 2130903047;
	public static final int umeng_common_download_notification = 2130903048;
	public static final int umeng_fb_activity_contact = 2130903049;
	public static final int umeng_fb_activity_conversation = 2130903050;
	public static final int umeng_fb_list_header = 2130903051;
	public static final int umeng_fb_list_item = 2130903052;
	public static final int umeng_fb_new_reply_alert_dialog = 2130903053;
	public static final int umeng_update_dialog = 2130903054;
}

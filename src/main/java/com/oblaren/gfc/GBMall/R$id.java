package com.oblaren.gfc.GBMall;

/**
 * View identifiers that layout-inflating code passes to lookups to reach individual widgets. The
 * 68 constants cover every integer from 2131230720 to 2131230787 exactly once, but the listing is
 * in name order, so the values jump around; business_buy is 2131230750 while cur_load, listed
 * next, is 2131230747. Values cluster by screen rather than by name, so ids that sort far apart by
 * name can sit next to each other by value.
 */
public final class R$id {
	public static final int business_buy = 2131230750;
	public static final int cur_load = 2131230747;
	/**
	 * download_notification_ ids lie in 2131230720 to 2131230731, and that range also holds
	 * textView1 at 2131230722, linearLayout1 at 2131230723 and textView2 at 2131230728, which are
	 * interleaved with them by value.
	 */
	public static final int download_notification_action_button = 2131230730;
	public static final int download_notification_cancelling_button = 2131230731;
	public static final int download_notification_download_time_textView = 2131230727;
	public static final int download_notification_imageView = 2131230720;
	public static final int download_notification_label_textView = 2131230729;
	public static final int download_notification_progressBar = 2131230721;
	public static final int download_notification_progress_textView = 2131230725;
	public static final int download_notification_state_textView = 2131230724;
	public static final int download_notification_title_textView = 2131230726;
	/**
	 * The five gbmall_pay_ view ids form one unbroken run from 2131230732 to 2131230736.
	 */
	public static final int gbmall_pay_close_btn = 2131230733;
	public static final int gbmall_pay_order_amount = 2131230734;
	public static final int gbmall_pay_order_num = 2131230732;
	public static final int gbmall_pay_union_pay = 2131230735;
	public static final int gbmall_pay_yintong_pay = 2131230736;
	public static final int key_word = 2131230745;
	public static final int limit = 2131230746;
	public static final int linearLayout1 = 2131230723;
	public static final int list = 2131230748;
	public static final int newyear_buy = 2131230751;
	public static final int shop_id = 2131230744;
	/**
	 * test_ ids take 2131230737 to 2131230743 plus test_url at 2131230749; the gaps 2131230744 to
	 * 2131230748, 2131230750 and 2131230751 hold shop_id, key_word, limit, cur_load, list,
	 * business_buy and newyear_buy.
	 */
	public static final int test_detail = 2131230740;
	public static final int test_id = 2131230737;
	public static final int test_img = 2131230743;
	public static final int test_name = 2131230738;
	public static final int test_price = 2131230741;
	public static final int test_purchasesCount = 2131230742;
	public static final int test_shop = 2131230739;
	public static final int test_url = 2131230749;
	public static final int textView1 = 2131230722;
	public static final int textView2 = 2131230728;
	/**
	 * umeng ids start at 2131230752: analyse takes 2131230752 to 2131230758, common 2131230759 to
	 * 2131230768, fb 2131230769 to 2131230783 and update 2131230784 to 2131230787.
	 */
	public static final int umeng_analyse_app = 2131230752;
	public static final int umeng_analyse_appIcon = 2131230753;
	public static final int umeng_analyse_description = 2131230757;
	public static final int umeng_analyse_notification = 2131230755;
	public static final int umeng_analyse_progress_bar = 2131230758;
	public static final int umeng_analyse_progress_text = 2131230754;
	public static final int umeng_analyse_title = 2131230756;
	public static final int umeng_common_app = 2131230759;
	public static final int umeng_common_appIcon = 2131230760;
	public static final int umeng_common_description = 2131230767;
	public static final int umeng_common_notification = 2131230765;
	public static final int umeng_common_notification_controller = 2131230762;
	public static final int umeng_common_progress_bar = 2131230768;
	public static final int umeng_common_progress_text = 2131230761;
	public static final int umeng_common_rich_notification_cancel = 2131230764;
	public static final int umeng_common_rich_notification_continue = 2131230763;
	public static final int umeng_common_title = 2131230766;
	public static final int umeng_fb_back = 2131230770;
	public static final int umeng_fb_contact_header = 2131230769;
	public static final int umeng_fb_contact_info = 2131230772;
	public static final int umeng_fb_contact_update_at = 2131230773;
	public static final int umeng_fb_conversation_contact_entry = 2131230775;
	public static final int umeng_fb_conversation_header = 2131230774;
	public static final int umeng_fb_conversation_list_wrapper = 2131230776;
	public static final int umeng_fb_conversation_umeng_logo = 2131230781;
	public static final int umeng_fb_list_reply_header = 2131230782;
	public static final int umeng_fb_reply_content = 2131230780;
	public static final int umeng_fb_reply_content_wrapper = 2131230778;
	public static final int umeng_fb_reply_date = 2131230783;
	public static final int umeng_fb_reply_list = 2131230777;
	public static final int umeng_fb_save = 2131230771;
	public static final int umeng_fb_send = 2131230779;
	public static final int umeng_update_content = 2131230785;
	public static final int umeng_update_id_cancel = 2131230787;
	public static final int umeng_update_id_ok = 2131230786;
	public static final int umeng_update_wifi_indicator = 2131230784;
}

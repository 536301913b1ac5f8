/*
 * Holds one int constant per layout resource, so code can name a layout by field instead of by
 * number when it inflates a view tree or sets an activity's content view. The class has no methods
 * and no state beyond these fields. Each value only means something when passed to the platform's
 * resource lookups, which resolve it against the packaged resource table. The 127 values run in a
 * dense sequence from 0x7f030000 to 0x7f03007e, in the same order as the field names sort.
 */
package com.oblaren.winguo.hybrid3;

/**
 * Declared final and with no instance members, so it serves only as a namespace for the layout
 * constants.
 */
public final class R$layout {
    /**
     * Each value follows the platform's resource ID scheme: the top byte 0x7f is the application
     * package, the next byte 0x03 is the layout type, and the low 16 bits are the entry index. So
     * 0x7f030000 here is entry 0, and launcher_tutorials_layout at 0x7f03001a is entry 26.
     */
    public static final int allapp_2d_apps_customize_pane3 = 0x7f030000;
    public static final int allapp_2d_apps_customize_pane4 = 0x7f030001;
    public static final int allapp_2d_tab_widget_indicator = 0x7f030002;
    public static final int appdownloader_appdown_list = 0x7f030003;
    public static final int appdownloader_appdwn_list_item = 0x7f030004;
    public static final int appdownloader_notice_word = 0x7f030005;
    public static final int appdownloader_notification_theme = 0x7f030006;
    public static final int appshare_connect_server_layout = 0x7f030007;
    public static final int cleaning_memory = 0x7f030008;
    public static final int desktoppanel_dialog = 0x7f030009;
    public static final int downloadutils_notification = 0x7f03000a;
    public static final int feedback_activity_exitpopup = 0x7f03000b;
    public static final int feedback_activity_history = 0x7f03000c;
    public static final int feedback_activity_main = 0x7f03000d;
    public static final int fuck = 0x7f03000e;
    public static final int gbmall_pay_layout = 0x7f03000f;
    public static final int hwsetup_colorpicker = 0x7f030010;
    public static final int hwsetup_strokespeed = 0x7f030011;
    public static final int hwsetup_strokewidth = 0x7f030012;
    public static final int hwsetup_title_bar = 0x7f030013;
    public static final int hwsetup_view = 0x7f030014;
    /**
     * These are static final ints with constant initializers, so Java copies each value into every
     * class that reads it when that class is compiled. If a number here changes and its users are
     * not rebuilt, they keep the old ID and resolve a different layout or none.
     */
    public static final int launcher = 0x7f030015;
    public static final int launcher_appwidget_error = 0x7f030016;
    public static final int launcher_folder_open_view = 0x7f030017;
    public static final int launcher_localapp_grid = 0x7f030018;
    public static final int launcher_localapp_item = 0x7f030019;
    public static final int launcher_tutorials_layout = 0x7f03001a;
    public static final int launcher_websearch_keyword = 0x7f03001b;
    public static final int launcher_websearch_layout = 0x7f03001c;
    public static final int launcher_workspace_container_layout = 0x7f03001d;
    public static final int launcher_workspace_container_menuspace_item = 0x7f03001e;
    public static final int launcher_workspace_mgr_del_layout = 0x7f03001f;
    public static final int launcher_workspace_mgr_layout_bottom = 0x7f030020;
    public static final int lifeplatform_edit_item = 0x7f030021;
    public static final int lifeplatform_edit_main = 0x7f030022;
    public static final int lifeplatform_toolsbar_item = 0x7f030023;
    public static final int lifeplatform_toolsbar_layout = 0x7f030024;
    public static final int lifeplatform_zxing_app_picker_list_item = 0x7f030025;
    public static final int lifeplatform_zxing_bookmark_picker_list_item = 0x7f030026;
    /**
     * The lifeplatform_ run covers fifteen consecutive entries, 0x21 to 0x2f. The edit and toolbar
     * layouts come first and the zxing_ subgroup follows, an order that comes only from name
     * order.
     */
    public static final int lifeplatform_zxing_capture = 0x7f030027;
    public static final int lifeplatform_zxing_encode = 0x7f030028;
    public static final int lifeplatform_zxing_help = 0x7f030029;
    public static final int lifeplatform_zxing_history_list_item = 0x7f03002a;
    public static final int lifeplatform_zxing_search_book_contents = 0x7f03002b;
    public static final int lifeplatform_zxing_search_book_contents_header = 0x7f03002c;
    public static final int lifeplatform_zxing_search_book_contents_list_item = 0x7f03002d;
    public static final int lifeplatform_zxing_share = 0x7f03002e;
    public static final int lifeplatform_zxing_title = 0x7f03002f;
    public static final int localsearch_apps_choice = 0x7f030030;
    public static final int localsearch_call_phone_item = 0x7f030031;
    public static final int localsearch_call_phone_selete = 0x7f030032;
    public static final int localsearch_clean_history = 0x7f030033;
    public static final int localsearch_memoinfo_dialog = 0x7f030034;
    public static final int localsearch_record_list_item = 0x7f030035;
    public static final int localsearch_search_result_item_show = 0x7f030036;
    public static final int localsearch_searchbar_showresult = 0x7f030037;
    public static final int localsearch_semantic_grid = 0x7f030038;
    public static final int localsearch_semantic_item = 0x7f030039;
    public static final int localsearch_show_all_apps = 0x7f03003a;
    public static final int localsearch_showicon = 0x7f03003b;
    public static final int localsearch_user_point = 0x7f03003c;
    public static final int lockscreen_home_item = 0x7f03003d;
    public static final int lockscreen_home_list = 0x7f03003e;
    public static final int lockscreen_lock_view = 0x7f03003f;
    public static final int lockscreen_main = 0x7f030040;
    public static final int main = 0x7f030041;
    public static final int switcher_edit_item = 0x7f030042;
    public static final int switcher_edit_main = 0x7f030043;
    public static final int switcher_flashlight = 0x7f030044;
    public static final int switcher_widget_4_1 = 0x7f030045;
    /**
     * The test_ entries are ordinary layout IDs like the rest. They form one contiguous run of 24
     * entries, 0x46 to 0x5d, placed between switcher_ and thememgr_ because of name order.
     */
    public static final int test_allapp2d4 = 0x7f030046;
    public static final int test_allapp3d4 = 0x7f030047;
    public static final int test_allappmgr3 = 0x7f030048;
    public static final int test_allappview = 0x7f030049;
    public static final int test_appmgr = 0x7f03004a;
    public static final int test_appseldlg = 0x7f03004b;
    public static final int test_change_layout = 0x7f03004c;
    public static final int test_desktoppanel = 0x7f03004d;
    public static final int test_download_proxy = 0x7f03004e;
    public static final int test_feedback = 0x7f03004f;
    public static final int test_icon_helper = 0x7f030050;
    public static final int test_iconcache3 = 0x7f030051;
    public static final int test_lifeplatform = 0x7f030052;
    public static final int test_lifeplatform2 = 0x7f030053;
    public static final int test_loader2 = 0x7f030054;
    public static final int test_loader3 = 0x7f030055;
    public static final int test_loader4 = 0x7f030056;
    public static final int test_localsearch = 0x7f030057;
    public static final int test_memoinfo = 0x7f030058;
    public static final int test_theme_mgr = 0x7f030059;
    public static final int test_tutorials = 0x7f03005a;
    public static final int test_voicewnd = 0x7f03005b;
    public static final int test_weather_get = 0x7f03005c;
    public static final int test_whiteboard = 0x7f03005d;
    /**
     * Names group by prefix, so the local, online and toll theme lists, items and details take
     * neighbouring IDs. Code should refer to the field, because the number must equal what the
     * packaged resource table holds for that layout, or inflation picks up another layout or
     * fails.
     */
    public static final int thememgr_download_theme_notify = 0x7f03005e;
    public static final int thememgr_local_theme = 0x7f03005f;
    public static final int thememgr_local_theme_detail = 0x7f030060;
    public static final int thememgr_local_theme_item = 0x7f030061;
    public static final int thememgr_main = 0x7f030062;
    public static final int thememgr_online_refresh_header = 0x7f030063;
    public static final int thememgr_online_theme = 0x7f030064;
    public static final int thememgr_online_theme_detail = 0x7f030065;
    public static final int thememgr_online_theme_item = 0x7f030066;
    public static final int thememgr_theme_detail_info = 0x7f030067;
    public static final int thememgr_toll_theme = 0x7f030068;
    public static final int thememgr_toll_theme_detail = 0x7f030069;
    public static final int thememgr_toll_theme_item = 0x7f03006a;
    public static final int umeng_analyse_download_notification = 0x7f03006b;
    public static final int umeng_common_download_notification = 0x7f03006c;
    public static final int umeng_fb_activity_contact = 0x7f03006d;
    public static final int umeng_fb_activity_conversation = 0x7f03006e;
    public static final int umeng_fb_list_header = 0x7f03006f;
    public static final int umeng_fb_list_item = 0x7f030070;
    public static final int umeng_fb_new_reply_alert_dialog = 0x7f030071;
    public static final int umeng_update_dialog = 0x7f030072;
    public static final int webshell_master_main = 0x7f030073;
    public static final int wgim_popup_menu = 0x7f030074;
    public static final int wgim_popup_menu_item = 0x7f030075;
    public static final int whiteboard_city_selector = 0x7f030076;
    public static final int whiteboard_city_selector_expandablelist_item = 0x7f030077;
    public static final int whiteboard_memoinfo_clock_prompt = 0x7f030078;
    public static final int whiteboard_memoinfo_dialog = 0x7f030079;
    public static final int whiteboard_memoinfo_edit_layout = 0x7f03007a;
    public static final int whiteboard_memoinfo_item_layout = 0x7f03007b;
    public static final int whiteboard_memoinfo_item_time_layout = 0x7f03007c;
    public static final int whiteboard_memoinfo_layout = 0x7f03007d;
    /**
     * This final entry is index 126, the highest layout ID here. An ID outside 0x7f030000 to
     * 0x7f03007e is not one of these layouts.
     */
    public static final int whiteboard_memoinfo_time_setting = 0x7f03007e;
}

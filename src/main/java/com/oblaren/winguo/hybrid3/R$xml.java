/*
 * Holds fifteen IDs of compiled XML resources, type byte 0x05, which the platform returns as an
 * XmlResourceParser when looked up by ID. The entries run from 0x00 to 0x0e in field name order.
 */
package com.oblaren.winguo.hybrid3;

public final class R$xml {
    public static final int desktoppanel_settings = 0x7f050000;
    public static final int lifeplatform_zxing_preferences = 0x7f050001;
    public static final int localsearch_bar_textcolor_theme = 0x7f050002;
    public static final int localsearch_bg_config_theme = 0x7f050003;
    public static final int localsearch_default_config = 0x7f050004;
    public static final int product_default_fake_app_entry = 0x7f050005;
    public static final int product_default_inner_winguo_widget = 0x7f050006;
    public static final int product_default_recommend_app_entry = 0x7f050007;
    /**
     * The five product_default_screen_ entries are consecutive, 0x08 to 0x0c, with home first
     * purely because of name order.
     */
    public static final int product_default_screen_home = 0x7f050008;
    public static final int product_default_screen_left_1 = 0x7f050009;
    public static final int product_default_screen_left_2 = 0x7f05000a;
    public static final int product_default_screen_right_1 = 0x7f05000b;
    public static final int product_default_screen_right_2 = 0x7f05000c;
    public static final int product_theme_app_icon_entry = 0x7f05000d;
    public static final int switcher_lock_screen_admin = 0x7f05000e;
}

/*
 * Maps each style and theme resource name to its ID, type byte 0x0c, for use wherever the platform
 * takes a style or theme ID, such as an activity theme or a dialog style. Unlike the layout IDs,
 * these values do not follow field name order. The fields are sorted by name, while the 41 entries
 * range from 0x00 to 0x28 in another order, so neighbouring fields need not have neighbouring IDs.
 */
package com.oblaren.winguo.hybrid3;

public final class R$style {
    /**
     * For example, AnimationActivity is first by name yet holds entry 0x11 (17), while
     * Theme_WallpaperPicker further down holds entry 0.
     */
    public static final int AnimationActivity = 0x7f0c0011;
    public static final int DropTargetButton = 0x7f0c000c;
    public static final int DropTargetButtonContainer = 0x7f0c000b;
    public static final int GB_Dialog = 0x7f0c001e;
    public static final int HwsetupTitleBackground = 0x7f0c0016;
    public static final int Hwsetup_Dialog = 0x7f0c0018;
    public static final int Hwsetup_title_style = 0x7f0c0017;
    public static final int QSBBar = 0x7f0c0008;
    public static final int SearchButtonDivider = 0x7f0c000a;
    public static final int SearchDropTargetBar = 0x7f0c0009;
    public static final int SemanticDialog = 0x7f0c000f;
    public static final int TabIndicator = 0x7f0c000d;
    public static final int TabIndicator_AppsCustomize = 0x7f0c000e;
    public static final int Theme = 0x7f0c0019;
    public static final int ThemeActivity = 0x7f0c0010;
    /**
     * An underscore in a field name stands for a dot in the style name. So Theme_WallpaperPicker
     * refers to the style Theme.WallpaperPicker, and WorkspaceIcon_Portrait_Folder refers to
     * WorkspaceIcon.Portrait.Folder.
     */
    public static final int Theme_WallpaperPicker = 0x7f0c0000;
    public static final int WorkspaceIcon = 0x7f0c0001;
    public static final int WorkspaceIcon_Landscape = 0x7f0c0003;
    public static final int WorkspaceIcon_Landscape_AppsCustomize = 0x7f0c0007;
    public static final int WorkspaceIcon_Landscape_Folder = 0x7f0c0005;
    public static final int WorkspaceIcon_Portrait = 0x7f0c0002;
    public static final int WorkspaceIcon_Portrait_AppsCustomize = 0x7f0c0006;
    public static final int WorkspaceIcon_Portrait_Folder = 0x7f0c0004;
    public static final int desktoppanel_dialog = 0x7f0c0012;
    public static final int desktoppanel_textappearance_large = 0x7f0c0014;
    public static final int desktoppanel_textappearance_medium = 0x7f0c0013;
    public static final int gbmall_pay_dialog = 0x7f0c0015;
    public static final int localsearch_SemanticDialog = 0x7f0c001b;
    public static final int localsearch_bg_style = 0x7f0c001c;
    public static final int localsearch_memoInfo_dialog = 0x7f0c001d;
    public static final int localsearch_popwindow_anim_style = 0x7f0c001a;
    public static final int memoinfo_popupmenu_animation = 0x7f0c0025;
    public static final int switcher_transparent = 0x7f0c001f;
    public static final int thememgr_downanimation = 0x7f0c0021;
    public static final int thememgr_thememgr_activity = 0x7f0c0022;
    public static final int thememgr_thememgr_transparent = 0x7f0c0020;
    public static final int umeng_fb_noTitle = 0x7f0c0023;
    public static final int wgim_popupmenu_animation = 0x7f0c0024;
    public static final int whiteboard_AnimationActivity = 0x7f0c0026;
    public static final int whiteboard_memoInfo_dialog = 0x7f0c0027;
    public static final int whiteboard_memoInfo_dialog2 = 0x7f0c0028;
}

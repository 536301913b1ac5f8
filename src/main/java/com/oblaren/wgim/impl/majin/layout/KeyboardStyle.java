/*
 * Holds the drawables, colors, sizes and scales that the keyboard and KeyViewFactory read, as
 * public fields filled by loadTheme from the host's Android Context and released by destroy.
 * loadTheme first creates weak drawable resources by name and then combines them into
 * DrawableArray selectors. After that it reads colors, pixel sizes and scales through
 * GBResourceUtils, builds one shared Paint and loads the default candidate string arrays. Until
 * loadTheme runs, the fields keep Java defaults (null, 0, false), so it must be called before any
 * key is built from this style. destroy trashes the drawable resources and nulls several
 * selectors, colors, the paint and the candidate arrays; those fields stay null until loadTheme
 * runs again.
 */
package com.oblaren.wgim.impl.majin.layout;

import android.content.Context;
import android.graphics.Paint;

import com.oblaren.gfc.theme.ColorResource;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.theme.WeakDrawableResource;
import com.oblaren.wgim.framework.lolila.controller.ControllerHost;
import com.oblaren.wgim.utils.layout.drawable.ColorArray;
import com.oblaren.wgim.utils.layout.drawable.DrawableArray;

/**
 * 键盘的样式，包含了图片、颜色、尺寸等信息。这个类会从主题文件中读取的信息。
 *
 */
public final class KeyboardStyle {

    /**
     * 键盘的宽度
     */
    public int keyboardWidth;

    /**
     * 键盘高度初始值
     */
    public int fullHwKeyboardHeight;

    /**
     * 完整键盘的高度
     */
    public int keyboardHeight;

    /**
     * 工具栏的高度
     */
    public int toolbarHeight;

    /**
     * 工具栏的按键宽度
     */
    public int toolbarKeyWidth;


    /**
     * 水平内容边距
     */
    public int horContentPadding;

    /**
     * 垂直内容边距
     */
    public int verContentPadding;

    /**
     * 按键水平内容边距
     */
    public int keyPaddingHor;

    /**
     * 文字按键水平内容边距
     */
    public int textKeyPaddingHor;

    /**
     * 按键垂直内容边距
     */
    public int keyPaddingVer;

    /**
     * 按键水平间距
     */
    public int keyMargin;

    /**
     * 按键垂直间距
     */
    public int rowMargin;

    /**
     * 底部功能按键的宽度比例
     */
    public float bottomFuncKeyWidthScale;
    /**
     * 空格按键的宽度比例
     */
    public float spaceKeyWidthScale;

    /**
     * QWERTY 键盘标准按键的宽度比例
     */
    public float qwertyKeyWidthScale;

    /**
     * 9 键键盘标准按键的宽度比例
     */
    public float keyboard9kWidthScale;

    /**
     * 分享按键的宽度比例
     */
    public float shareKeyWidthScale;

    /**
     * 按键的文字大小
     */
    public float keyTextSize;

    /**
     * 功能按键的文字大小
     */
    public float functionKeyTextSize;

    /**
     * 功能按键的文字大小
     */
    public float functionKeyTextSizeSmall;

    /**
     * 数字标签的文字大小
     */
    public float keyNumSize;

    /**
     * 候选字按键的文字大小
     */
    public float candItemTextSize;

    /**
     * 候选项的水平内容边距
     */
    public int candItemPaddingHor;

    /**
     * 候选项的垂直内容边距
     */
    public int candItemPaddingVer;

    /**
     * 候选项分隔线的宽度
     */
    public int candItemSeparatorWidth;

    /**
     * 符号按键的宽度比例
     */
    public float symbolKeyWidthScale;

    /**
     * 宽符号按键的宽度比例
     */
    public float wideSymbolKeyWidthScale;

    /**
     * 默认候选词
     */
    public String[] defaultCandidates;

    /**
     * 默认数字候选词
     */
    public String[] defaultNumCandidates;


    /**
     * 是否初始化了
     */
    public boolean initialized;


    /**
     * 小图标的水平内容边距
     */
    public int stubIconMarginHor;

    /**
     * 小图标的垂直内容边距
     */
    public int stubIconMarginVer;


    /**
     * Vertical offset given to the icon child of the stub key built by
     * KeyViewFactory.createTextView, read as a pixel size.
     */
    public int stubIconRelateCenter;

    /**
     * Text baseline given to that same stub key, read as a pixel size.
     */
    public int stubTextRelateCenter;

    /**
     * 小图标包裹的文字大小
     */
    public int stubTextSize;



    /**
     * 键盘底图
     */
    public WeakDrawableResource keyboardBg;

    /**
     * 行之间的分割线图片
     */
    public WeakDrawableResource rowSpDrawable;

    /**
     * Separator drawable between keys; it is loaded and trashed with the others but not placed in
     * any selector here.
     */
    public WeakDrawableResource keySpDrawable;


    /**
     * 普通按键图片
     */
    private WeakDrawableResource keyNormalBg;

    /**
     * 按下按键图片
     */
    public WeakDrawableResource keyPressedBg;

    /**
     * 失效按键图片
     */
    private WeakDrawableResource keyDisabledBg;

    /**
     * 功能按键图片
     */
    public WeakDrawableResource functionKeyBg;

    /**
     * 工具栏按下按键图片
     */
    private WeakDrawableResource toolbarKeyPressedBg;

    /**
     * 配置按键图片
     */
    public WeakDrawableResource configIcon;

    /**
     * 工具栏隐藏按键图片
     */
    public WeakDrawableResource toolbarHideIcon;

    /**
     * 候选栏删除按键图片
     */
    public WeakDrawableResource candDeleteIcon;

    /**
     * 语音按键图片
     */
    public WeakDrawableResource voiceIcon;

    /**
     * Second voice icon, loaded from a resource name ending in _sel; no selector in this class
     * uses it.
     */
    public WeakDrawableResource voiceIconSelected;

    /**
     * 多功能按键图片
     */
    public WeakDrawableResource functionIcon;

    /**
     * 空格按键图片
     */
    public WeakDrawableResource spaceIcon;

    /**
     * Second space icon, loaded from a resource name ending in _sel; like voiceIconSelected, it is
     * not placed in any selector here.
     */
    public WeakDrawableResource spaceIconSelected;

    /**
     * 回车按键图片
     */
    public WeakDrawableResource returnIcon;

    /**
     * 分享按键图片
     */
    public WeakDrawableResource shareIcon;

    /**
     * 符号分类栏中，向前翻页按键图片
     */
    public WeakDrawableResource symbolPrevIcon;

    /**
     * 候选字中，不可用的向前翻页按键图片
     */
    public WeakDrawableResource candPrevDisableIcon;

    /**
     * 符号分类栏中，向后翻页按键图片
     */
    public WeakDrawableResource symbolNextIcon;

    /**
     * 候选字中，不可用的向后翻页按键图片
     */
    public WeakDrawableResource candNextDisableIcon;

    /**
     * 锁定候选词图标
     */
    public WeakDrawableResource lockIcon;

    /**
     * 取消锁定候选词图标
     */
    public WeakDrawableResource unlockIcon;

    /**
     * The caps-lock icons also fill capsLockBgSelector: off in the first two entries and on in the
     * fifth and sixth.
     */
    public WeakDrawableResource capsLockOnIcon;

    public WeakDrawableResource capsLockOffIcon;

    /**
     * Loaded in loadTheme and trashed in destroy; nothing else in this class reads it.
     */
    public WeakDrawableResource memoInfoIcon;

    /**
     * 工具栏图片
     */
    public WeakDrawableResource toolbarBg;

    /**
     * Six-entry background for ordinary keys: normal, pressed, normal, null, normal, pressed;
     * KeyViewFactory uses it for createKey, createIconKey, createSpecialKey and
     * createCandidateList.
     */
    public DrawableArray keyBgSelector;

    /**
     * Same layout as keyBgSelector, but with the function background in entries one and five and
     * the disabled background in entry three.
     */
    public DrawableArray functionKeyBgSelector;

    public DrawableArray capsLockBgSelector;

    /**
     * Next icon in the first two entries and previous icon in the last two, with nulls between.
     */
    public DrawableArray pageNavSelector;

    /**
     * Only two entries: nothing first and the toolbar pressed background second.
     */
    public DrawableArray toolbarKeyBgSelector;

    /**
     * Six entries: nulls in the first, third and fourth, and the toolbar pressed background in the
     * others.
     */
    public DrawableArray toolbarKeySelector;

    /**
     * Previous icon in the first two entries and its disabled variant in the last two;
     * nextPageSelector follows the same pattern with the next icons.
     */
    public DrawableArray prevPageSelector;

    public DrawableArray nextPageSelector;

    /**
     * Read from its own resource; the Paint shadow set at the end of loadTheme takes its color
     * from a separately loaded resource, not from this field.
     */
    public ColorResource shadowColor;

    /**
     * Text color for ordinary keys; it also fills the non-null entries of textColorSelector.
     */
    public ColorResource normalTextColor;

    public ColorResource functionTextColor;

    public ColorResource activeTextColor;

    /**
     * This pair serves the dual and active label keys: Active colors the emphasized label and
     * Normal the other.
     */
    public ColorResource functionTextColorNormal;

    public ColorResource functionTextColorActive;

    public ColorArray textColorSelector;

    /**
     * A single Paint shared by every text key the factory builds from this style; it is created
     * near the end of loadTheme.
     */
    public Paint paint ;

    /**
     * A separate array with the same six entries as keyBgSelector, used by createTextView.
     */
    public DrawableArray keyBgSelectorAlt;

    /**
     * Three entries: function background, pressed background, function background.
     */
    public DrawableArray functionKeyBgSelectorAlt;

    /**
     * 加载主题
     *
     * @param host 主机
     */
    public void loadTheme(ControllerHost host) {
        // host supplies both the Context used for every resource lookup below and the maximum
        // width stored as keyboardWidth.
        Context context = host.getContext();

        // 加载资源文件
        toolbarBg = new WeakDrawableResource(context, "majin_toolbar_bg_theme");
        // Every weak drawable is created by resource name first, because the selectors below are
        // assembled from these field references.
        keyboardBg = new WeakDrawableResource(context, "majin_keyboard_background_theme");
        keyNormalBg = new WeakDrawableResource(context, "majin_keyboard_key_bg_normal_theme");
        keyPressedBg = new WeakDrawableResource(context, "majin_keyboard_key_bg_pressed_theme");
        keyDisabledBg = new WeakDrawableResource(context, "majin_keyboard_key_bg_disabled_theme");
        functionKeyBg = new WeakDrawableResource(context, "majin_keyboard_key_bg_function_theme");
        toolbarKeyPressedBg = new WeakDrawableResource(context, "majin_toolbar_key_bg_pressed_theme");
        configIcon = new WeakDrawableResource(context, "majin_keyboard_icon_config_theme");
        voiceIcon = new WeakDrawableResource(context, "majin_keyboard_icon_voice_theme");
        voiceIconSelected = new WeakDrawableResource(context, "majin_keyboard_icon_voice_theme_sel");
        functionIcon = new WeakDrawableResource(context, "majin_keyboard_icon_function_theme");
        toolbarHideIcon = new WeakDrawableResource(context, "majin_toolbar_icon_hide_theme");
        candDeleteIcon = new WeakDrawableResource(context, "majin_cand_icon_delete_theme");
        spaceIcon = new WeakDrawableResource(context, "majin_keyboard_icon_space_theme");
        spaceIconSelected = new WeakDrawableResource(context, "majin_keyboard_icon_space_theme_sel");
        returnIcon = new WeakDrawableResource(context, "majin_keyboard_icon_return_theme");
        shareIcon = new WeakDrawableResource(context, "majin_keyboard_icon_share_theme");
        capsLockOnIcon = new WeakDrawableResource(context, "majin_keyboard_icon_caps_lock_on_theme");
        capsLockOffIcon = new WeakDrawableResource(context, "majin_keyboard_icon_caps_lock_off_theme");
        symbolPrevIcon = new WeakDrawableResource(context, "majin_symbol_page_icon_prev_theme");
        candPrevDisableIcon = new WeakDrawableResource(context, "majin_cand_page_icon_prev_disable_theme");
        symbolNextIcon = new WeakDrawableResource(context, "majin_symbol_page_icon_next_theme");
        candNextDisableIcon = new WeakDrawableResource(context, "majin_cand_page_icon_next_disable_theme");
        lockIcon = new WeakDrawableResource(context, "majin_cand_icon_lock_theme");
        unlockIcon = new WeakDrawableResource(context, "majin_cand_icon_unlock_theme");
        rowSpDrawable = new WeakDrawableResource(context, "majin_keyboard_row_sp_theme");
        keySpDrawable = new WeakDrawableResource(context, "majin_keyboard_key_sp_theme");
        memoInfoIcon = new WeakDrawableResource(context, "majin_keyboard_icon_memoinfo_theme");


        // The selectors read the fields assigned above, so this block must stay after them; built
        // earlier on a first call, the arrays would hold nulls where resources belong.
        keyBgSelector = new DrawableArray(
                keyNormalBg,
                keyPressedBg,
                keyNormalBg,
                null,
                keyNormalBg,
                keyPressedBg
       );
       functionKeyBgSelector = new DrawableArray(
               functionKeyBg,
               keyPressedBg,
               keyDisabledBg,
               null,
               functionKeyBg,
               keyPressedBg
       );


        // Caps-lock state is shown by swapping icons inside the background array rather than using
        // a separate icon child.
        capsLockBgSelector = new DrawableArray(
                capsLockOffIcon,
                capsLockOffIcon,
                null,
                null,
                capsLockOnIcon,
                capsLockOnIcon
        );

        pageNavSelector = new DrawableArray(
                symbolNextIcon,
                symbolNextIcon,
                null,
                null,
                symbolPrevIcon,
                symbolPrevIcon
        );

        prevPageSelector = new DrawableArray(
                symbolPrevIcon,
                symbolPrevIcon,
                null,
                null,
                candPrevDisableIcon,
                candPrevDisableIcon
        );

        nextPageSelector = new DrawableArray(
                symbolNextIcon,
                symbolNextIcon,
                null,
                null,
                candNextDisableIcon,
                candNextDisableIcon
        );

        toolbarKeyBgSelector = new DrawableArray(
                null,
                toolbarKeyPressedBg
        );

        toolbarKeySelector = new DrawableArray(
                null,
                toolbarKeyPressedBg,
                null,
                null,
                toolbarKeyPressedBg,
                toolbarKeyPressedBg
        );

        keyBgSelectorAlt = new DrawableArray(
                keyNormalBg,
                keyPressedBg,
                keyNormalBg,
                null,
                keyNormalBg,
                keyPressedBg
        );


        functionKeyBgSelectorAlt = new DrawableArray(
                functionKeyBg,
                keyPressedBg,
               functionKeyBg
        );




        shadowColor = new ColorResource(context, "majin_keyboard_text_color_shadow");

        normalTextColor = new ColorResource(context, "majin_keyboard_text_color_normal_theme");
        functionTextColor = new ColorResource(context, "majin_keyboard_text_color_function_theme");
        activeTextColor = new ColorResource(context, "majin_keyboard_text_color_active_theme");

        functionTextColorNormal = new ColorResource(context, "majin_keyboard_function_text_color_normal_theme");
        functionTextColorActive = new ColorResource(context, "majin_keyboard_function_text_color_active_theme");

        // normalTextColor fills entries one, two, five and six, and entries three and four are
        // null.
        textColorSelector = new ColorArray(
                normalTextColor,
                normalTextColor,
                null,
                null,
                normalTextColor,
                normalTextColor
        );











        // Width comes from the host, not from a resource.
        keyboardWidth = host.getMaxWidth();

        // 键盘高度初始值
        fullHwKeyboardHeight = GBResourceUtils.getDimensionPixel(context, "majin_full_hw_keyboard_height_default", 130);
        // 读取键盘尺寸
        horContentPadding = GBResourceUtils.getDimensionPixel(context, "majin_keyboard_hor_content_padding", 0);
        verContentPadding = GBResourceUtils.getDimensionPixel(context, "majin_keyboard_ver_content_padding", 0);

        // Four bands of the base height, each with the vertical padding removed, plus the padding
        // once at top and bottom. For example, a base of 130 and padding of 5 give (130 - 10) * 4
        // + 10 = 490. Both inputs are read on the lines just above and must stay before this line.
        keyboardHeight = (fullHwKeyboardHeight - verContentPadding * 2) * 4 + verContentPadding * 2;

        toolbarHeight = GBResourceUtils.getDimensionPixel(context, "majin_toolbar_height_default", 500);


        toolbarKeyWidth = GBResourceUtils.getDimensionPixel(context, "majin_toolbar_key_width", 100);


        // Text sizes and width scales are read with the float getDimension and paddings with the
        // int getDimensionPixel.
        functionKeyTextSize = GBResourceUtils.getDimension(context, "majin_keyboard_function_key_label_text_size",  100f);

        functionKeyTextSizeSmall = GBResourceUtils.getDimension(context, "majin_keyboard_function_key_label_text_size_small",  100f);

        keyPaddingHor = GBResourceUtils.getDimensionPixel(context, "majin_keyboard_key_content_padding_hor", 4);
        textKeyPaddingHor = GBResourceUtils.getDimensionPixel(context, "majin_keyboard_text_key_content_padding_hor", 4);
        keyPaddingVer = GBResourceUtils.getDimensionPixel(context, "majin_keyboard_key_content_padding_ver", 4);

        spaceKeyWidthScale = GBResourceUtils.getDimension(context, "majin_keyboard_space_key_width_scale", 0.20f);
        bottomFuncKeyWidthScale = GBResourceUtils.getDimension(context, "majin_keyboard_bottom_func_key_width_scale", 0.12f);
        qwertyKeyWidthScale = GBResourceUtils.getDimension(context, "majin_keyboard_qwerty_key_width_scale", 0.12f);
        keyboard9kWidthScale = GBResourceUtils.getDimension(context, "majin_keyboard_9k_key_width_scale", 0.12f);
        shareKeyWidthScale = GBResourceUtils.getDimension(context, "majin_keyboard_share_key_width_scale", 0.12f);

        keyTextSize = GBResourceUtils.getDimension(context, "majin_keyboard_key_text_size", 0.12f);
        keyNumSize = GBResourceUtils.getDimension(context, "majin_keyboard_key_num_size", 0.12f);


        candItemTextSize = GBResourceUtils.getDimension(context, "majin_cand_item_text_size",  0.12f);
        candItemPaddingHor = GBResourceUtils.getDimensionPixel(context, "majin_cand_item_content_padding_hor", 4);
        candItemPaddingVer = GBResourceUtils.getDimensionPixel(context, "majin_cand_item_content_padding_ver", 4);
        candItemSeparatorWidth = GBResourceUtils.getDimensionPixel(context, "majin_cand_item_separator_width", 2);


        symbolKeyWidthScale = GBResourceUtils.getDimension(context, "majin_keyboard_symbol_key_width_scale", 0.12f);
        wideSymbolKeyWidthScale = GBResourceUtils.getDimension(context, "majin_keyboard_wide_symbol_key_width_scale", 0.12f);

        initialized = true;

        rowMargin = GBResourceUtils.getDimensionPixel(context, "majin_keyboard_row_margin", 0);
        keyMargin = GBResourceUtils.getDimensionPixel(context, "majin_keyboard_key_margin", 0);

        // Stub offsets, margins and text size are all read as pixel ints and consumed by
        // KeyViewFactory.createTextView.
        stubIconRelateCenter = GBResourceUtils.getDimensionPixel(context, "majin_stub_function_icon_relate_center",0);
        stubTextRelateCenter = GBResourceUtils.getDimensionPixel(context, "majin_stub_function_text_relate_center",0);

        stubIconMarginHor = GBResourceUtils.getDimensionPixel(context, "majin_stub_function_icon_margin_hor",0);
        stubIconMarginVer = GBResourceUtils.getDimensionPixel(context, "majin_stub_function_icon_margin_ver",0);

        stubTextSize = GBResourceUtils.getDimensionPixel(context, "majin_stub_function_text_size",0);


        // A new Paint replaces any previous one on each call; subpixel positioning and
        // anti-aliasing smooth the key labels.
        paint = new Paint();
        paint.setSubpixelText(true);
        paint.setAntiAlias(true);

        ColorResource shadow = new ColorResource(context, "majin_text_color_shadow");
        // Shadow of radius 0.4, offset one pixel right and one down. Its color is fetched once
        // through shadow.get(), so the paint keeps that int value afterwards.
        paint.setShadowLayer(0.4f, 1, 1, shadow.get());

        // Array ids are found by the type "array" and a name, then read as string arrays;
        // Resources.getStringArray throws NotFoundException for an id that does not exist.
        defaultCandidates = context.getResources().getStringArray(GBResourceUtils.getResID(context, "array", "majin_default_candidate"));
        defaultNumCandidates = context.getResources().getStringArray(GBResourceUtils.getResID(context, "array", "majin_default_num_candidate"));
    }

    /**
     * 销毁键盘样式
     */
    public final void destroy() {
        // Each weak drawable is assigned only in loadTheme, so calling destroy on an instance that
        // was never loaded throws NullPointerException at the first trash call.
        keyNormalBg.trash();
        keyPressedBg.trash();
        keyDisabledBg.trash();
        functionKeyBg.trash();
        toolbarKeyPressedBg.trash();
        configIcon.trash();
        toolbarHideIcon.trash();
        candDeleteIcon.trash();
        spaceIcon.trash();
        returnIcon.trash();
        shareIcon.trash();
        capsLockOnIcon.trash();
        capsLockOffIcon.trash();
        toolbarBg.trash();
        keyboardBg.trash();
        rowSpDrawable.trash();
        keySpDrawable.trash();
        voiceIcon.trash();
        voiceIconSelected.trash();
        functionIcon.trash();
        spaceIconSelected.trash();
        symbolPrevIcon.trash();
        symbolNextIcon.trash();
        candPrevDisableIcon.trash();
        candNextDisableIcon.trash();
        lockIcon.trash();
        unlockIcon.trash();
        memoInfoIcon.trash();

        // Once these are cleared, KeyViewFactory methods that read them would receive null
        // backgrounds until loadTheme runs again.
        keyBgSelector = null;
        functionKeyBgSelector = null;
        capsLockBgSelector = null;
        toolbarKeyBgSelector = null;
        toolbarKeySelector = null;


        // The color references and the text color selector are dropped along with the drawables.
        shadowColor = null;
        normalTextColor = null;
        functionTextColor = null;
        activeTextColor = null;
        textColorSelector = null;

        // The shared Paint is released; text keys built afterwards would be given null until the
        // next loadTheme.
        paint = null;

        // The default candidate arrays are released and are read again by the next loadTheme.
        defaultCandidates = null;
        defaultNumCandidates = null;
    }

}

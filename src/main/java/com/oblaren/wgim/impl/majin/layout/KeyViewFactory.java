/*
 * Builds the individual key widgets of the keyboard from a shared KeyboardStyle. Each static
 * method creates one widget and copies into it padding, key code, a background array and, for text
 * keys, text color, paint and a maximum text size, all taken from the style. Keys built on
 * LockedLabel, LabelButton, ChoiceItem or the widget TextItem draw their own label. Icon keys and
 * function-text keys instead wrap an IconItem or a canvas TextItem child inside a StackLayout. The
 * style is only read, never changed, so its loadTheme must already have filled the fields used
 * here.
 */
package com.oblaren.wgim.impl.majin.layout;

import com.oblaren.gfc.theme.ColorResource;
import com.oblaren.gfc.theme.ReloadableDrawableResource;
import com.oblaren.wgim.utils.canvasitem.IconItem;
import com.oblaren.wgim.utils.canvasitem.TextItem;
import com.oblaren.wgim.utils.layout.drawable.DrawableArray;
import com.oblaren.wgim.utils.widget.ChoiceItem;
import com.oblaren.wgim.utils.widget.IndexSource;
import com.oblaren.wgim.utils.widget.LabelButton;
import com.oblaren.wgim.utils.widget.Lockable;
import com.oblaren.wgim.utils.widget.LockedLabel;
import com.oblaren.wgim.utils.widget.StackLayout;
import com.oblaren.wgim.utils.widget.TextNode;

/**
 * 魔镜键盘的按键造型工厂。
 *
 */
public final class KeyViewFactory {

    /**
     * 创建一个标准按键，按键包含一个文字。
     *
     * @param style     按键样式
     * @param label     显示文字
     * @param label1    第二个显示文字
     * @param node      文字节点
     * @param code      关联按键码
     * @param lock      锁定
     */
    public static final LockedLabel createKey(KeyboardStyle style,
                                              String label,
                                              String label1,
                                              TextNode node,
                                              int code,
                                              Lockable lock) {
        // The assert catches a null style only when assertions are enabled; otherwise the first
        // field read below throws NullPointerException.
        assert style != null;

        // The normal key background, the text node, the lock object and both labels go to the
        // constructor in this order, unchanged.
        LockedLabel button = new LockedLabel(
                style.keyBgSelector,
                node,
                lock,
                label,
                label1);

        // Padding comes from the style's key padding, so every key from this method insets its
        // content by the same amounts.
        button.setHorContentPadding(style.keyPaddingHor);
        button.setVerContentPadding(style.keyPaddingVer);

        button.setKeyCode(code);

        // The style's single Paint instance is handed to the widget rather than a new Paint per
        // key.
        button.setTextColorProvider(style.normalTextColor);
        button.setTextPaint(style.paint);
        button.setMaxTextSize(style.keyTextSize);

        return button;
    }

    /**
     * 创建一个普通的图标按键。按键包含一个图标。
     *
     * @param style     按键样式
     * @param icon      按键的图标
     * @param keyCode   关联按键码
     */
    public static final StackLayout createIconKey(
            KeyboardStyle style,
            ReloadableDrawableResource icon,
            int keyCode) {
        assert style != null;

        // The same icon fills both entries of a two-entry DrawableArray, so whichever entry is
        // drawn, the icon looks the same.
        DrawableArray array = new DrawableArray(icon, icon);

        assert array != null;

        IconItem iconItem = new IconItem(array);

        // Unlike createDrawableKey, this uses the normal key background rather than the
        // function-key background.
        StackLayout button = new StackLayout(style.keyBgSelector);
        button.setHorContentPadding(style.keyPaddingHor);
        button.setVerContentPadding(style.keyPaddingVer);
        button.setKeyCode(keyCode);

        button.addChild(iconItem);

        return button;
    }

    /**
     * 创建一个功能图标按键。
     *
     * @param style     按键样式
     * @param icon      按键的图标
     * @param keyCode   关联按键码
     */
    public static final StackLayout createDrawableKey(
                                                KeyboardStyle style,
                                                DrawableArray icon,
                                                int keyCode) {
        assert style != null;
        // The icon array is asserted too, because the caller supplies it directly and it goes
        // straight into the IconItem.
        assert icon != null;

        IconItem iconItem = new IconItem(icon);

        // Function-key background; createImageKey reaches this method with a two-entry array built
        // from one resource.
        StackLayout button = new StackLayout(style.functionKeyBgSelector);
        button.setHorContentPadding(style.keyPaddingHor);
        button.setVerContentPadding(style.keyPaddingVer);

        button.setKeyCode(keyCode);

        button.addChild(iconItem);

        return button;
    }

    /**
     * 创建一个功能文字按键。
     */
    public static final StackLayout createTextKey(
            KeyboardStyle style,
            String text,
            ColorResource textColor,
            int keyCode) {

        assert style != null;

        // The canvas TextItem gets zero offsets, the caller's color and the function-key text
        // size, while createLabelKey always uses the style's function text color.
        TextItem textItem = new TextItem(text);
        textItem.setOffsetX(0);
        textItem.setOffsetY(0);
        textItem.setColorValue(textColor);
        textItem.setMaxTextSize(style.functionKeyTextSize);
        textItem.setPaint(style.paint);

        StackLayout button = new StackLayout(style.functionKeyBgSelector);
        // Horizontal padding is two less than the style value, so 4 becomes 2 and the label gets a
        // little more width; a style value below 2 gives negative padding.
        button.setHorContentPadding(style.keyPaddingHor - 2);
        button.setVerContentPadding(style.keyPaddingVer);
        button.setKeyCode(keyCode);

        button.addChild(textItem);

        return button;
    }

    /**
     * 创建一个小图标的按键。
     *
     * @param style     按键样式
     * @param icon      按键图标
     * @param text      按键标示文字
     * @param keyCode   关联按键码
     */
    public static final LabelButton createTextView(
            KeyboardStyle style,
            ReloadableDrawableResource icon,
            String text,
            int keyCode) {
        assert style != null;

        DrawableArray array = new DrawableArray(icon, icon);
        assert array != null;

        IconItem iconItem = new IconItem(array);

        // keyBgSelectorAlt is a separate array holding the same six entries as keyBgSelector.
        LabelButton button = new LabelButton(style.keyBgSelectorAlt);
        button.setHorContentPadding(style.keyPaddingHor);
        button.setVerContentPadding(style.keyPaddingVer);

        // The icon is added as a child while the text is set on the button itself, so one
        // LabelButton carries both.
        button.addChild(iconItem);
        button.setText(text);

        button.setKeyCode(keyCode);

        button.setTextColorProvider(style.normalTextColor);
        button.setTextPaint(style.paint);

        // The stub sizes and margins place the small icon and its text: stubIconRelateCenter goes
        // to the child's vertical offset and stubTextRelateCenter to the text baseline.
        button.setMaxTextSize(style.stubTextSize);
        button.setInsetX(style.stubIconMarginHor);
        button.setInsetY(style.stubIconMarginVer);

        button.setChildOffsetY(style.stubIconRelateCenter);
        button.setTextBaseline(style.stubTextRelateCenter);

        return button;
    }

    /**
     * 创建一个功能按键。
     *
     * @param style     按键样式
     * @param text      按键的文字
     * @param keyCode   关联按键码
     */
    public static final com.oblaren.wgim.utils.widget.TextItem createFunctionKey(KeyboardStyle style,
                                                     String text,
                                                     int keyCode) {

        assert style != null;

        // The widget TextItem is built with the function-key background, no text node and the
        // given text; the function text color set below distinguishes it from createSpecialKey.
        com.oblaren.wgim.utils.widget.TextItem button = new com.oblaren.wgim.utils.widget.TextItem(style.functionKeyBgSelector, null, text);
        button.setHorContentPadding(style.keyPaddingHor);
        button.setVerContentPadding(style.keyPaddingVer);

        button.setKeyCode(keyCode);

        button.setTextColorProvider(style.functionTextColor);
        button.setTextPaint(style.paint);
        button.setMaxTextSize(style.keyTextSize);

        return button;
    }

    /**
     * Like createFunctionKey, but the caller supplies the background array and both paddings
     * instead of taking them from the style; only color, paint and text size still come from the
     * style.
     */
    public static final com.oblaren.wgim.utils.widget.TextItem createFunctionKeyWithPadding(KeyboardStyle style,
                                                                String text,
                                                                int keyCode,
                                                                int paddingHor,
                                                                int paddingVer,
                                                                DrawableArray array) {

        assert style != null;

        com.oblaren.wgim.utils.widget.TextItem button = new com.oblaren.wgim.utils.widget.TextItem(array, null, text);
        button.setHorContentPadding(paddingHor);
        button.setVerContentPadding(paddingVer);

        button.setKeyCode(keyCode);

        button.setTextColorProvider(style.functionTextColor);
        button.setTextPaint(style.paint);
        button.setMaxTextSize(style.keyTextSize);

        return button;
    }

    /**
     * 创建一个文本按键。按键包含一个文字。
     *
     * @param text    按键的文字
     * @param node    文字节点
     * @param code    关联按键码
     */
    public static final com.oblaren.wgim.utils.widget.TextItem createSpecialKey(
            KeyboardStyle style,
            String text,
            TextNode node,
            int code) {

        assert style != null;

        // Normal key background with a text node and normal text color; this is the only method
        // here that pads horizontally with textKeyPaddingHor.
        com.oblaren.wgim.utils.widget.TextItem button = new com.oblaren.wgim.utils.widget.TextItem(style.keyBgSelector, node, text);
        button.setHorContentPadding(style.textKeyPaddingHor);
        button.setVerContentPadding(style.keyPaddingVer);

        button.setKeyCode(code);

        button.setTextColorProvider(style.normalTextColor);
        button.setTextPaint(style.paint);
        button.setMaxTextSize(style.keyTextSize);

        return button;
    }

    /**
     * 创建候选字表。
     */
    public static final ChoiceItem createCandidateList(KeyboardStyle style,
                                                       String[] candidates,
                                                       TextNode node,
                                                       int code,
                                                       IndexSource source) {
        assert style != null;

        // The candidate strings and the IndexSource go to the ChoiceItem together with the normal
        // background and node; apart from these, the item is styled like createKey.
        ChoiceItem button = new ChoiceItem(
                style.keyBgSelector,
                node,
                source,
                candidates);

        button.setHorContentPadding(style.keyPaddingHor);
        button.setVerContentPadding(style.keyPaddingVer);

        button.setKeyCode(code);

        button.setTextColorProvider(style.normalTextColor);
        button.setTextPaint(style.paint);
        button.setMaxTextSize(style.keyTextSize);

        return button;
    }

    /**
     * 创建一个带文字的按键。
     */
    public static final StackLayout createLabelKey(
                                             KeyboardStyle style,
                                             String text,
                                             String text1,
                                             int keyCode) {

        assert style != null;

        // Only the first text becomes a TextItem, drawn in the style's function text color at the
        // function-key text size.
        TextItem textItem = new TextItem(text);
        textItem.setOffsetX(0);
        textItem.setOffsetY(0);
        textItem.setColorValue(style.functionTextColor);
        textItem.setMaxTextSize(style.functionKeyTextSize);
        textItem.setPaint(style.paint);

        StackLayout button = new StackLayout(style.functionKeyBgSelector);
        button.setHorContentPadding(style.keyPaddingHor - 2);
        button.setVerContentPadding(style.keyPaddingVer);
        button.setKeyCode(keyCode);

        button.addChild(textItem);

        return button;
    }

    /**
     * 创建一个带两段文字的按键，choose 为 1 或 2 时分别突出第一段或第二段文字。
     */
    public static final StackLayout createDualLabelKey(KeyboardStyle style, String text, String text1, int choose, int keyCode) {
        assert style != null;

        TextItem textItem = new TextItem(text);
        // The first label gets offset -1 and the second offset 1 on both axes, unlike the zero
        // offsets of the single-label keys.
        textItem.setOffsetX(-1);
        textItem.setOffsetY(-1);
        textItem.setPaint(style.paint);

        TextItem textItem1 = new TextItem(text1);
        textItem1.setOffsetX(1);
        textItem1.setOffsetY(1);
        textItem1.setPaint(style.paint);

        // choose picks which label is emphasized. With 1, the first label gets the active color at
        // full function size and the second the normal color at the small size. With 2, the two
        // are swapped. Any other value, for example 0, leaves both in the normal color, with the
        // first at full size and the second small.
        if (choose == 1) {
            textItem.setColorValue(style.functionTextColorActive);
            textItem.setMaxTextSize(style.functionKeyTextSize);

            textItem1.setColorValue(style.functionTextColorNormal);
            textItem1.setMaxTextSize(style.functionKeyTextSizeSmall);
        }
        else if (choose == 2) {
            textItem.setColorValue(style.functionTextColorNormal);
            textItem.setMaxTextSize(style.functionKeyTextSizeSmall);

            textItem1.setColorValue(style.functionTextColorActive);
            textItem1.setMaxTextSize(style.functionKeyTextSize);
        }
        else {
            textItem.setColorValue(style.functionTextColorNormal);
            textItem.setMaxTextSize(style.functionKeyTextSize);

            textItem1.setColorValue(style.functionTextColorNormal);
            textItem1.setMaxTextSize(style.functionKeyTextSizeSmall);
        }



        // Both labels share one StackLayout, added first then second, with the same reduced
        // horizontal padding as the single-label function keys.
        StackLayout button = new StackLayout(style.functionKeyBgSelector);
        button.setHorContentPadding(style.keyPaddingHor - 2);
        button.setVerContentPadding(style.keyPaddingVer);
        button.setKeyCode(keyCode);

        button.addChild(textItem);
        button.addChild(textItem1);

        return button;
    }

    /**
     * 创建一个使用激活文字颜色的带文字按键。
     */
    public static final StackLayout createActiveLabelKey(KeyboardStyle style, String text, String text1, int keyCode) {
        assert style != null;

        TextItem textItem = new TextItem(text);
        textItem.setOffsetX(0);
        textItem.setOffsetY(0);
        // The only difference from createLabelKey is that the label uses functionTextColorActive
        // instead of functionTextColor.
        textItem.setColorValue(style.functionTextColorActive);
        textItem.setMaxTextSize(style.functionKeyTextSize);
        textItem.setPaint(style.paint);

        StackLayout button = new StackLayout(style.functionKeyBgSelector);
        button.setHorContentPadding(style.keyPaddingHor - 2);
        button.setVerContentPadding(style.keyPaddingVer);
        button.setKeyCode(keyCode);

        button.addChild(textItem);

        return button;
    }

    /**
     * 创建一个带图片的按键。
     */
    public static final StackLayout createImageKey(
            KeyboardStyle style,
            ReloadableDrawableResource res,
            int keyCode) {
        // Wraps one resource in a two-entry array and delegates, so an image key gets
        // createDrawableKey's function-key background and padding.
        return createDrawableKey(
                style,
                new DrawableArray(res, res),
                keyCode);
    }

    /**
     * 屏蔽默认的构造函数
     */
    private KeyViewFactory() {

    }
}

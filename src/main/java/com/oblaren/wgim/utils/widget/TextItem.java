/*
 * Text node whose label is a single stored string, set at construction and replaceable through
 * setText.
 */
package com.oblaren.wgim.utils.widget;

import com.oblaren.wgim.utils.layout.drawable.DrawableSource;
import com.oblaren.wgim.utils.layout.drawable.StatefulBox;

/**
 * 有完整文字信息的项目。
 * 
 */
public class TextItem extends TextNode {
    /** 当前的文字信息。 */
    private String text;

    /**
     * 构造函数。
     * 
     * @param source 绘制资源。
     * @param parent 父级结点。
     * @param text 文字信息。
     */
    public TextItem(DrawableSource source, TextNode parent, String text) {
        super(source, parent);

        // Going through setText applies the non-empty assertion to the initial text as well.
        setText(text);
    }

    /** 复制构造函数。 */
    public TextItem(TextItem item) {
        super(item);

        // Assigned directly; the source already satisfied setText's check.
        text = item.text;
    }

    // 从StatefulBox继承。

    @Override
    public StatefulBox copy() {
        return new TextItem(this);
    }

    @Override
    public Object clone() {
        return copy();
    }

    // 从TextNode继承。

    @Override
    public String getText() {
        return text;
    }

    /**
     * 设置新的文字信息，必须是非空字串。
     * 
     * @param text 新的文字信息。
     */
    public final void setText(String text) {
        assert text != null && text.length() > 0;

        // A new string is only drawn with a matching size and position after refreshLayout or a
        // new measure refits them.
        this.text = text;
    }
}

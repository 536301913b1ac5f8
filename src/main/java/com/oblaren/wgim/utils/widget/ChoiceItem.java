/*
 * Text node whose label is picked from a fixed array by the index an IndexSource reports at the
 * moment getText is called, so the shown text follows the source without being stored here. Copies
 * share the same source and array.
 */
package com.oblaren.wgim.utils.widget;

import com.oblaren.wgim.utils.layout.drawable.DrawableSource;
import com.oblaren.wgim.utils.layout.drawable.StatefulBox;

/**
 * 有文字信息，文字信息会按候选项切换的项目。
 * 
 */
public class ChoiceItem extends TextNode {
    /** 文字信息来源。 */
    private final IndexSource indexSource;

    /** 候选项信息。 */
    private final String[] choices;

    /**
     * 构造函数。
     * 
     * @param source 绘制资源。
     * @param parent 父级结点。
     * @param indexSource 候选项来源。
     * @param choices 候选项信息。
     */
    public ChoiceItem(DrawableSource source, TextNode parent,
            IndexSource indexSource, String[] choices) {
        super(source, parent);

        assert indexSource != null;
        assert choices != null && choices.length > 0;
        this.indexSource = indexSource;
        this.choices = choices;
    }

    /** 复制构造函数。 */
    public ChoiceItem(ChoiceItem item) {
        super(item);

        this.indexSource = item.indexSource;
        this.choices = item.choices;
    }

    // 从StatefulBox继承。

    @Override
    public final StatefulBox copy() {
        return new ChoiceItem(this);
    }

    @Override
    public Object clone() {
        return copy();
    }

    // 从TextNode继承。

    /**
     * 取当前的文字信息。
     * 
     * @return 当前的文字信息。
     */
    @Override
    public final String getText() {
        // The index is read on every call, so a change in the source shows up at the next fit or
        // draw; it must lie within 0 to choices.length-1, e.g. index 2 with three choices gives
        // choices[2].
        final int index = indexSource.getIndex();
        return choices[index];
    }
}

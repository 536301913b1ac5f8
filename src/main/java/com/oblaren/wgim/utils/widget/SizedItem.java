package com.oblaren.wgim.utils.widget;

import com.oblaren.wgim.utils.layout.drawable.DrawableSource;

/**
 * 有尺寸的项目，有多种不同状态的文字信息。
 * 
 */
public abstract class SizedItem extends TextNode {
    /** 格子的尺寸。 */
    private final int cellWidth, cellHeight;

    /** 在候选列表中的序号，由候选视图设置；-1 表示未设置。 */
    private int position = -1;

    /**
     * 构造函数。
     * 
     * @param source 绘制资源。
     * @param parent 父级结点。
     * @param w 宽度。
     * @param h 高度。
     */
    public SizedItem(DrawableSource source, SizedItem parent, int w, int h) {
        // The parent, when present, is registered by TextNode and gets this item as a text child.
        super(source, parent);

        this.cellWidth = w;
        this.cellHeight = h;
    }

    /** 复制构造函数。 */
    protected SizedItem(SizedItem item) {
        super(item);

        // The cell size is fixed at construction, and a copy keeps the same width and height.
        this.cellWidth = item.cellWidth;
        this.cellHeight = item.cellHeight;
    }

    /**
     * 取格子高度。
     * 
     * @return 格子高度。
     */
    public final int getCellHeight() {
        return cellHeight;
    }

    /** 取在候选列表中的序号。 */
    public final int getPosition() {
        return position;
    }

    /** 设置在候选列表中的序号。 */
    public final void setListPosition(int position) {
        this.position = position;
    }
}

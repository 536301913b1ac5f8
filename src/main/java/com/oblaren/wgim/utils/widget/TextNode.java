/*
 * Abstract StackLayout node that also draws one line of text supplied by getText, sized by
 * shrinking from a maximum font size until it fits inside the content area and centered
 * horizontally. Nodes can name a parent text node; the parent keeps them in its own list, and
 * refreshLayout refits the parent first and then each child, which copies the parent's vertical
 * text position so their lines align. Measuring fits the text after the box size is known, and
 * drawing puts the text over the background and child items.
 */
package com.oblaren.wgim.utils.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.oblaren.gfc.GBMiscUtils.text.GBTextUtils;
import com.oblaren.gfc.theme.ColorResource;
import com.oblaren.wgim.utils.layout.drawable.ColorSource;
import com.oblaren.wgim.utils.layout.drawable.DrawableSource;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 有标准文字信息的自定义项目。
 * 
 */
public abstract class TextNode extends StackLayout {
    /** 父级结点，有可能为null。 */
    private TextNode parent = null;

    /** 文本颜色源。 */
    private ColorSource textColorSource = null;

    /** 文本颜色数据提供器。 */
    private ColorResource textColorProvider = null;

    /** 文本画笔。 */
    private Paint textPaint = null;

    /**
     * Font size chosen by fitText; 0 until a fit succeeds.
     */
    private float textSize = 0;

    /** 文本水平坐标。 */
    private float textX = 0;

    /** 文本垂直坐标。 */
    private float textY = 0;

    /** 文本的最大尺寸。 */
    private float maxTextSize = 0;

    /** 以本结点为父级的文字子结点。 */
    private final LinkedList children2 = new LinkedList();

    /** 构造函数。 */
    protected TextNode() {
    }

    /**
     * 构造函数。
     * 
     * @param source 绘制资源。
     * @param parent 父级结点。
     */
    protected TextNode(DrawableSource source, TextNode parent) {
        super(source);

        // Registration goes through the private addChild(TextNode), which stores this node in the
        // parent's text-child list, separate from the item list kept by StackLayout.
        this.parent = parent;
        if (this.parent != null) {
            this.parent.addChild(this);
        }
    }

    /** 复制构造函数。 */
    protected TextNode(TextNode item) {
        // Only paint, color settings and maximum size are taken; the copy has no parent and no
        // text children, so it centers its text vertically on its own.
        super(item);

        setTextPaint(item.getTextPaint());
        setTextColorSource(item.getTextColorSource());
        setTextColorProvider(item.getTextColorProvider());
        setMaxTextSize(item.getMaxTextSize());
    }

    /**
     * 按当前文字从最大尺寸起缩小，计算合适的字号及位置。
     * 
     * @return 是否更新成功。
     */
    private final boolean fitText() {
        // Reset first so a failed fit leaves size 0 and position 0, 0.
        textSize = 0;
        textX = 0;
        textY = 0;

        final String text = getText();
        if (text == null || text.length() <= 0) {
            return false;
        }

        // Example: maxTextSize 20 and text too wide until 17.5: the loop measures about 26 sizes.
        // Unlike LabelButton, the height is checked against the content height.
        textSize = maxTextSize;
        while (true) {
            Rect result = GBTextUtils.getTextBounds(text, textSize, null);
            if (result == null) {
                return false;
            }

            // 找到合适的文字尺寸。
            if (result.width() < getContentWidth()
                    && result.height() < getContentHeight()) {
                // 横向居中。
                textX = getHorContentPadding()
                        + (getContentWidth() - result.width()) / 2
                        - result.left;

                // 起始点按上一级菜单或内容区域算。
                if (parent != null) {
                    // Only y is taken from the parent, so the parent must be fitted first;
                    // refreshLayout keeps that order. x is still centered in this node's own
                    // content area.
                    textY = parent.getTextY();
                }
                else {
                    // 按高文字作为理论高度。
                    result = GBTextUtils.getTextBounds("繁", textSize, null);

                    // 纵向居中对齐。
                    textY = getVerContentPadding()
                            + (getContentHeight() - result.height()) / 2
                            - result.top;
                }

                return true;
            }

            // 缩小字号后重试，字号不大于0时放弃。
            textSize -= 0.1f;
            if (textSize <= 0) {
                return false;
            }
        }
    }

    /** 添加子结点。 */
    private final void addChild(TextNode child) {
        // Checked with contains, so adding the same node twice keeps one entry.
        assert child != null;

        if (children2.contains(child)) {
            return;
        }

        children2.add(child);
    }

    /**
     * 绘制当前文本。
     * 
     * @param canvas 画布。
     */
    private final void drawText(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        final String text = getText();
        if (text == null || text.length() <= 0) {
            return;
        }

        // The color source, read with the current state, wins over the fixed provider; with
        // neither the text is opaque black.
        int textColor = 0xFF000000;
        if (textColorSource != null) {
            textColor = textColorSource.getColor(getState());
        }
        else if (textColorProvider != null) {
            textColor = textColorProvider.get();
        }

        // 使用直接绘制文字。
        if (textPaint == null) {
            final float maxWidth = getLeft() + textX;
            final float maxHeight = getTop() + textY;
            // Unlike LabelButton no baseline offset is added; textY already includes the glyph's
            // top offset.
            GBTextUtils.drawTextAtOri(canvas, text, maxWidth, maxHeight,
                    textColor, textSize, null);
        }
        // 使用配置的文字绘制项。
        else {
            // The paint may be shared with copies, so color and size are set before each draw.
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);

            final float maxWidth = getLeft() + textX;
            final float maxHeight = getTop() + textY;
            canvas.drawText(text, maxWidth, maxHeight, textPaint);
        }
    }

    /**
     * 取文本画笔。
     * 
     * @return 文本画笔。
     */
    public final Paint getTextPaint() {
        return textPaint;
    }

    /**
     * 取文本颜色色源提供器。
     * 
     * @return 文本颜色色源提供器。
     */
    public final ColorResource getTextColorProvider() {
        return textColorProvider;
    }

    /**
     * 取文本颜色段，如果配置了颜色段，文本颜色配置将失效。
     * 
     * @return 文本颜色。
     */
    public final ColorSource getTextColorSource() {
        return textColorSource;
    }

    /**
     * 设置最大文本尺寸，它会影响最终字体取值，负值将被忽略。
     * 
     * @param maxTextSize 最大文本尺寸。
     */
    public final void setMaxTextSize(float maxTextSize) {
        if (maxTextSize < 0) {
            return;
        }

        this.maxTextSize = maxTextSize;
    }

    /**
     * 配置文本画笔。
     * 
     * @param style 文本画笔。
     */
    public final void setTextPaint(Paint style) {
        this.textPaint = style;
    }

    /**
     * 配置文本颜色色源提供器。
     * 
     * @param colorProvider 文本颜色色源提供器。
     */
    public final void setTextColorProvider(ColorResource colorProvider) {
        this.textColorProvider = null;
        this.textColorProvider = colorProvider;
    }

    /**
     * 设置文本颜色段，配置后文本颜色配置将失效。
     * 
     * @param colorSource 文本颜色段。
     */
    public final void setTextColorSource(ColorSource colorSource) {
        this.textColorSource = colorSource;
    }

    /**
     * 刷新文字位置。
     */
    public final void refreshLayout() {
        // 更新自身的标签布局。
        fitText();
        // Marks the node for redraw since size and position may have changed.
        setDirty(true);

        // 更新其子结点的标签布局。
        final Iterator iter = children2.iterator();
        // Only direct text children are refitted, not their own children.
        while (iter.hasNext()) {
            final TextNode item = (TextNode) iter.next();

            item.fitText();
            item.setDirty(true);
        }
    }

    /**
     * 取文本最大尺寸。
     * 
     * @return 文本最大尺寸。
     */
    public final float getMaxTextSize() {
        return maxTextSize;
    }

    /**
     * 取文本垂直位置。
     * 
     * @return 文本垂直位置。
     */
    public final float getTextY() {
        return textY;
    }

    /**
     * 取文字信息。
     * 
     * @return 文字信息。
     */
    public abstract String getText();

    // 从StackLayout继承。

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // StackLayout's measuring sets the size and measures child items first; fitText needs that
        // content size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        fitText();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // Text is drawn last so it sits over the background and child items.
        super.onDraw(canvas);

        drawText(canvas);
    }
}

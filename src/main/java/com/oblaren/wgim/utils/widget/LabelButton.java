/*
 * Key entry that draws a state-dependent background shrunk by insets, centered child items and a
 * single label, with the font size found by shrinking from a maximum until the label fits.
 * Measuring fixes the size, measures the children and fits the text; layout centers the children;
 * drawing paints background, children and label in that order, and does so only when the
 * background yields a drawable for the current state. Text size, offsets and textHeight are
 * outputs of fitText, which must run after the size is known.
 */
package com.oblaren.wgim.utils.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.oblaren.gfc.GBMiscUtils.text.GBTextUtils;
import com.oblaren.gfc.theme.ColorResource;
import com.oblaren.wgim.utils.canvasitem.BaseItem;
import com.oblaren.wgim.utils.layout.drawable.ColorSource;
import com.oblaren.wgim.utils.layout.drawable.DrawableSource;
import com.oblaren.wgim.utils.layout.drawable.StatefulBox;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 标签按钮。
 * <p>
 * 带有背景、子结点及标签文字的按钮。
 * 
 */
public class LabelButton extends KeyEntry {

    /** 标签文本。 */
	private String text;
	
    /** 背景绘制资源。 */
    private DrawableSource background = null;

    /** 文本画笔。 */
    private Paint textPaint = null;

    /** 文本颜色源。 */
    private ColorSource textColorSource = null;

    /** 文字高度，绘制背景时在底部留出。 */
    int textHeight = 0;
    /** 文本颜色数据提供器。 */
    private ColorResource textColorProvider = null;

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
    int extraOffset = 0;
    /** 子结点间的间隙。 */
    private int gap = 0;

    /** 背景的水平内边距。 */
    private int insetX = 0;

    /** 背景的垂直内边距。 */
    private int insetY = 0;

    /** 文本的基线（Baseline）绘制高度。 */
    private int textBaseline = 0;

    /** 子节点的垂直偏移。 */
    private int childOffsetY = 0;

    /** 子结点。 */
    private List children = new LinkedList();

    /** 构造函数。 */
    public LabelButton() {
    }

    /** 构造函数。 */
    public LabelButton(DrawableSource drawableResource) {
        // The same source is kept as the background so onDraw can fetch a drawable per state.
        super(drawableResource);
        this.background = drawableResource;
    }

    /** 复制构造函数。 */
    public LabelButton(LabelButton btn) {
        // The copy takes the key data, gap, copied children and this class's text, background,
        // insets, paint and size settings.
        super(btn);

        // Paint, color sources and background refer to the same objects as the original, so
        // changing one such object affects both buttons.
        setGap(btn.getGap());
        this.text = btn.text;
        this.background = btn.background;
        this.textPaint = btn.textPaint;
        this.textColorSource = btn.textColorSource;
        this.textColorProvider = btn.textColorProvider;
        this.textHeight = btn.textHeight;
        this.textSize = btn.textSize;
        this.textX = btn.textX;
        this.textY = btn.textY;
        this.maxTextSize = btn.maxTextSize;
        this.extraOffset = btn.extraOffset;
        this.insetX = btn.insetX;
        this.insetY = btn.insetY;
        this.textBaseline = btn.textBaseline;
        this.childOffsetY = btn.childOffsetY;

        Iterator iter = btn.children.iterator();
        while (iter.hasNext()) {
            BaseItem item = (BaseItem) iter.next();
            addChild(item.copy());
        }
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

        if (text == null || text.length() <= 0) {
            return;
        }

        // Color precedence: state color source first, then the fixed provider, else opaque black.
        int textColor = 0xFF000000;
        if (textColorSource != null) {
            textColor = textColorSource.getColor(getState());
        }
        else if (textColorProvider != null) {
            textColor = textColorProvider.get();
        }

        // 使用直接绘制文字。
        if (textPaint == null) {
            // In this path textBaseline is added to the y passed to the utility call; the paint
            // path adds it below as well, so both place the baseline at top+textY+textBaseline.
            final float maxWidth = getLeft() + textX;
            final float maxHeight = getTop() + textY;
            GBTextUtils.drawTextAtOri(canvas, text, maxWidth, maxHeight
                    + textBaseline, textColor, textSize, null);
        }
        // 使用配置的文字绘制项。
        else {
            // The paint may be shared with copies, so color and size are set on every draw instead
            // of once.
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);

            final float maxWidth = getLeft() + textX;
            final float maxHeight = getTop() + textY + textBaseline;
            canvas.drawText(text, maxWidth, maxHeight, textPaint);
        }
    }

    /** 布局子节点。 */
    private final void layoutChildren() {
        // Each child is centered in the full button box, then moved down by childOffsetY; e.g.
        // width 100 and child width 40 give a left padding of 30.
        if (children.isEmpty() == false) {
            Iterator iter = children.iterator();
            while (iter.hasNext()) {
                BaseItem item = (BaseItem) iter.next();
                final int childWidth = item.getWidth();
                final int childHeight = item.getHeight();
                final int horPadding = (getWidth() - childWidth) / 2;
                final int verPadding = (getHeight() - childHeight) / 2
                        + childOffsetY;
                item.setPosition(getLeft() + horPadding,
                        getTop() + verPadding);
            }
        }
    }

    /**
     * 设置子结点的间隙。
     * 
     * @param gap 间隙。
     */
    public final void setGap(int gap) {
        this.gap = gap;
    }

    /**
     * 设置水平内间隙。
     * 
     * @param insetX 水平内间隙。
     */
    public final void setInsetX(int insetX) {
        this.insetX = insetX;
    }

    /**
     * 设置垂直内间隙。
     * 
     * @param insetY 垂直内间隙。
     */
    public final void setInsetY(int insetY) {
        this.insetY = insetY;
    }

    /**
     * 设置文本基线的绘制高度。
     * 
     * @param baseline 文本基线。
     */
    public final void setTextBaseline(int baseline) {
        this.textBaseline = baseline;
    }

    /**
     * 设置子节点的垂直偏移。
     * 
     * @param offsetY 垂直偏移。
     */
    public final void setChildOffsetY(int offsetY) {
        this.childOffsetY = offsetY;
    }

    /**
     * 按当前的文本长度计算字体的尺寸。
     * 
     * @return 是否更新成功。
     */
    public final boolean fitText() {
        // Reset first so a failed fit leaves size 0 and the text at the box origin.
        textSize = 0;
        textX = 0;
        textY = 0;

        if (text == null || text.length() <= 0) {
            return false;
        }

        // Starts at maxTextSize and steps down by 0.1 until the bounds fit strictly inside the
        // content width and full height. From 20 that is at most about 200 measurements. When maxTextSize
        // is still 0, the first attempt measures at size 0.
        textSize = maxTextSize;
        // Example: maxTextSize 20, content width 60, text 70 wide at 20 and 58 wide at 17: the
        // loop measures about 30 sizes and settles near 17.
        while (true) {
            Rect result = GBTextUtils.getTextBounds(text, textSize, null);
            if (result == null) {
                return false;
            }

            // 找到合适的文字尺寸。
            if (result.width() < getContentWidth() && result.height() < getHeight()) {
                // 横向居中。
                textX = getHorContentPadding()
                        + (getContentWidth() - result.width()) / 2
                        - result.left;

                // 按高文字作为理论高度。
                result = GBTextUtils.getTextBounds("繁", textSize, null);

                // 纵向居中对齐。
                textY = getVerContentPadding()
                        + (getContentHeight() - result.height()) / 2
                        - result.top;
                // This is the height of the reference glyph at the final size, not of the label
                // itself, so the reserved strip stays the same for labels with or without tall
                // characters.
                textHeight = result.height();
                
                return true;
            }

            // 缩小字号后重试，字号不大于0时放弃。
            textSize -= 0.1f;
            if (textSize <= 0) {
                return false;
            }
        }
    }

    // 从StatefulBox继承。

    @Override
    public StatefulBox copy() {
        return new LabelButton(this);
    }

    /**
     * 设置最大文本尺寸，负值将被忽略。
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
        // Setting a paint switches drawText from the utility call to canvas.drawText; null
        // switches back.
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
     * 添加子结点，空结点或已有的结点将被忽略。
     * 
     * @param child 子结点
     */
    public final void addChild(BaseItem child) {
        // Duplicates are detected with List.contains, so equality follows the child's equals
        // method.
        if (child == null) {
            return;
        }

        if (children.contains(child)) {
            return;
        }

        children.add(child);
    }

    /** 克隆。 */
    @Override
    public Object clone() {
        return copy();
    }

    /** 量度函数。 */
    public final void measureChildren() {
        // Each child is measured against the content area, not the full box.
        if (children.isEmpty()) {
            return;
        }

        final Iterator iter = children.iterator();
        while (iter.hasNext()) {
            final BaseItem item = (BaseItem) iter.next();
            item.measure(getContentWidth(), getContentHeight());
        }
    }

    /**
     * The new size is ignored; children are placed from the already stored left, top, width and
     * height.
     */
    @Override
    protected final void onLayout(int newWidth, int newHeight) {
        layoutChildren();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isHidden()||canvas==null) {
            return;
        }

        // 绘背景，没有背景时不绘制任何内容。
        if (background != null) {
            Drawable drawable = this.background.getDrawable(getState());
            // A null drawable for the current state also suppresses the children and the label.
            if (drawable != null) {
                // Bounds start at the origin and the canvas is moved instead; e.g. 80x60 with
                // insetX 4, insetY 3 and textHeight 14 gives a 72x40 background drawn at left+4,
                // top+3.
                drawable.setBounds(0, 0, 
                		getWidth() - insetX * 2,
                		getHeight() - textHeight - insetY * 2
                		);
                canvas.translate(
                		getLeft() + insetX,
                		getTop() + insetY);
                drawable.draw(canvas);
                // Translating back restores absolute coordinates, which the children and drawText
                // use.
                canvas.translate(0 - (getLeft() + insetX),
                        0 - (getTop() + insetY));

	            final Iterator iter = children.iterator();
	            while (iter.hasNext()) {
	                final BaseItem item = (BaseItem) iter.next();
	                item.draw(canvas, getState());
	            }
	
	            drawText(canvas);
            }
        }
    }

    /**
     * The specs are taken as the final size; children are measured and the text fitted afterwards
     * because both read the content size set here.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

        measureChildren();
        fitText();
    }

    /**
     * 取子结点的间隙。
     * 
     * @return 间隙。
     */
    public final int getGap() {
        return gap;
    }

    /**
     * 设置标签文字，必须是非空字串。
     * 
     * @param text 标签文字。
     */
	public final void setText(String text) {
		// Only stores the text; size and position are not recomputed until fitText or onMeasure
		// runs.
		assert text != null && text.length() > 0;
        this.text = text;
	}
}

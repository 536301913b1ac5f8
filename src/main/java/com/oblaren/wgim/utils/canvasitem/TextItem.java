/*
 * Draws a single line of text in a state-dependent colour, choosing the largest font size that
 * fits the measured box. onMeasure steps the size down from maxTextSize until the text bounds fit
 * and keeps the result in textSize, which onDraw then uses, so measuring must happen before
 * drawing. Colour comes from colorSource for the state, else from colorValue, else opaque black.
 * The text goes through a supplied Paint when one is set, otherwise through the utility's own
 * drawing.
 */
package com.oblaren.wgim.utils.canvasitem;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.oblaren.gfc.GBMiscUtils.text.GBTextUtils;
import com.oblaren.gfc.theme.ColorResource;
import com.oblaren.wgim.utils.layout.drawable.ColorSource;

/// 文字绘图单元
public class TextItem extends BaseItem {
    ///=================================================
    /// 保存文字本体
    ///=================================================
    private String mText = null;

    ///=================================================
    /// - 画笔，绘制时画笔的颜色和字体大小会被修改
    /// - 如果 paint 不存在，就直接用颜色和字体大小绘制
    ///=================================================
    private Paint paint = null;

    ///=================================================
    /// - colorSource 可以按状态提供颜色，优先使用
    /// - colorSource 不存在时使用 colorValue
    ///=================================================
    private ColorSource colorSource = null;
    private ColorResource colorValue = null;

    ///=================================================
    /// 最大文字尺寸，measure 时从这里开始递减
    ///=================================================
    private float maxTextSize = 0.0f;

    ///=================================================
    /// 实际运行时会保存起来的字体尺寸
    ///=================================================
    private float textSize = 0.0f;

    ///=================================================
    /// 拷贝构造函数
    ///=================================================
    public TextItem(final TextItem other) {
        super(other);
        this.setText(other.getText());
        this.setPaint(other.getPaint());
        this.setColorSource(other.getColorSource());
        this.setColorValue(other.getColorValue());
        this.setMaxTextSize(other.getMaxTextSize());
    }

    ///=================================================
    /// 在这里只接受字符串
    ///=================================================
    public TextItem(final String text) {
        // The text is set only here and in the copy constructor, since setText is private; it
        // cannot change after construction.
        this.setText(text);
    }

    ///-------------------------------------------------
    /// 针对字体内容的操作
    ///-------------------------------------------------
    private final void setText(final String text) {
        assert text != null; /// 不要设置为空的字符串
        this.mText = text;
    }

    public final String getText() {
        return this.mText;
    }

    ///-------------------------------------------------
    /// 针对手工渲染的操作
    ///-------------------------------------------------
    public final Paint getPaint() {
        return this.paint;
    }

    public final ColorResource getColorValue() {
        return colorValue;
    }

    public final ColorSource getColorSource() {
        return colorSource;
    }


    ///=================================================
    /// 复制该对象
    ///=================================================
    @Override
    public final BaseItem copy() {
        return new TextItem(this);
    }

    ///=================================================
    /// 设定最大文字尺寸，如果设定负数值，会被忽略
    ///=================================================
    public final void setMaxTextSize(float size) {
        // A negative size keeps the previous maximum rather than clamping to zero.
        if (size < 0.0f) {
            return;
        }
        this.maxTextSize = size;
    }

    ///=================================================
    /// 按状态取出颜色并绘制文字
    ///=================================================
    @Override
    protected final void onDraw(final Canvas canvas, final int stateSet) {
        assert canvas != null;            /// 我们不使用 null，pointer 不应该为Null

        // Empty or missing text draws nothing.
        if (mText != null && mText.length() > 0) {
            int color = 0xFF000000;
            if (colorSource != null) {
                color = colorSource.getColor(stateSet);
            }
            else if (colorValue != null) {
                color = colorValue.get();
            }
            
            if (paint == null) {
                GBTextUtils.drawText(canvas, mText, getLeft(), getTop(), color, textSize, null);
            }
            else {
                paint.setColor(color);
                paint.setTextSize(textSize);
                GBTextUtils.drawText(canvas, mText, getLeft(), getTop(), paint);
            }
        }
    }

    public final void setPaint(Paint p) {
        this.paint = p;
    }
    
    public final void setColorValue(ColorResource color) {
        this.colorValue = null;
        this.colorValue = color;
    }

    public final void setColorSource(ColorSource source) {
        this.colorSource = source;
    }

    ///=================================================
    /// 重载 clone，返回 copy() 的结果
    ///=================================================
    @Override
    public Object clone() {
        return copy();
    }

    ///=================================================
    /// 最大文本尺寸查询
    ///=================================================
    public final float getMaxTextSize() {
        return this.maxTextSize;
    }
    
    ///=================================================
    /// 反复计算的方法，确定当前需要绘制的字体大小
    ///=================================================
    @Override
    protected final void onMeasure(final int width, final int height) {
        Rect textBounds = null;
        textSize = 0.0f;

        if (mText != null && mText.length() > 0) {
            textSize = maxTextSize;
            // Example: with maxTextSize 20 and text that first fits at 18.5, the loop measures 20,
            // 19.9 and so on and stops after 15 decrements; a fit needs both bounds strictly
            // smaller than the box.
            while (textSize > 0) { /// 逐步递减字体尺寸
                textBounds = GBTextUtils.getTextBounds(mText, textSize, null);
                // If the bounds cannot be computed the loop stops at once, and the item then
                // measures 0 by 0 below.
                if (textBounds == null ||
                    (textBounds.width() < width &&
                     textBounds.height() < height)) {
                    break; /// 找到合适的字体大小（或无法计算）则跳出循环
                }
                textSize -= 0.1f; /// 步进值
            }
        }

        // This also covers empty text and a maxTextSize of 0, where the loop never runs, and text
        // that still does not fit once the size drops to 0.
        if (textBounds == null || textSize <= 0.0f) { /// 没找到合适的尺寸
            setMeasuredDimension(0, 0);
        }
        else {
            setMeasuredDimension(textBounds.width(), textBounds.height());
        }
    }
}

/*
 * Draws one state-dependent drawable as an icon and sizes it to fit a given box. onMeasure takes
 * the first drawable of the source and caps its size by the box and an optional preferred height.
 * onDraw fetches the drawable for the current state and stretches it to the measured size at the
 * item's position. The copy constructor shares the same source reference with the original.
 */
package com.oblaren.wgim.utils.canvasitem;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.oblaren.wgim.utils.layout.drawable.DrawableSource;

/// 图标绘图单元
public class IconItem extends BaseItem {
    ///=================================================
    /// 保存图片本体
    ///=================================================
    private DrawableSource source;

    ///=================================================
    /// 期望图标高度
    ///=================================================
    private int mIconHeight = -1;

    ///=================================================
    /// 拷贝构造函数
    ///=================================================
    public IconItem(final IconItem other) {
        super(other);
        this.setSource(other.getSource());
        this.setIconHeight(other.getIconHeight());
    }
    
    @Override
    public final BaseItem copy() {
        return new IconItem(this);
    }

    /// 按状态取出图片并绘制在当前位置
    @Override
    protected void onDraw(final Canvas canvas, final int stateSet) {
        if (source != null) {
            final Drawable draw = source.getDrawable(stateSet);
            if (draw != null) {
                // Bounds are set at the origin and the canvas is shifted instead, so every state's
                // drawable fills the same width and height; the reverse translate afterwards
                // restores the canvas without save/restore.
                draw.setBounds(0, 0, getWidth(), getHeight());
                canvas.translate(getLeft(), getTop());         /// 跳转到指定位置绘制
                draw.draw(canvas);
                canvas.translate(0 - getLeft(), 0 - getTop()); /// 跳转回原点位置
            }
        }
    }

    public final DrawableSource getSource() {
        return this.source;
    }

    public final void setSource(final DrawableSource s) {
        assert s != null; /// 我们不使用 null，pointer 不应该为 null
        this.source = s;
    }
    
    @Override
    public Object clone() {
        return copy();
    }

    public IconItem(final DrawableSource source) {
        this.setSource(source);
    }
    
    ///=================================================
    /// 期望图标高度，在下次 measure 时生效
    ///=================================================
    public final void setIconHeight(int h) {
        mIconHeight = h;
    }

    public final int getIconHeight() {
        return mIconHeight;
    }
    
    /// 重载布局计算部分，计算图标的实际绘制尺寸
    @Override
    protected final void onMeasure(final int width, final int height) {
        int finalW = 0;
        int finalH = 0;
 
        // A non-positive box, a missing source or drawable, or a drawable without intrinsic size
        // all leave the measured size at 0 by 0.
        if (width > 0 && height > 0 && source != null) {
            final Drawable draw = source.getFirstDrawable();
            if (draw != null) {
                final int iconW = draw.getIntrinsicWidth();
                final int iconH = draw.getIntrinsicHeight();

                if (iconW > 0 && iconH > 0) {
                    int minLimitH = height;
                    if (mIconHeight >= 0 && mIconHeight < height) {
                        minLimitH = mIconHeight;
                    }
                    
                    ///=================================================
                    /// 图标在限制范围内：使用原始尺寸
                    /// 只有一边超出：按该边缩放，另一边按比例计算
                    /// 两边都超出：直接使用限制尺寸
                    ///=================================================
                    if (iconW <= width && iconH <= minLimitH) {
                        finalW = iconW;
                        finalH = iconH;
                    }
                    else if (iconW <= width || iconH <= minLimitH) {
                        // Scaling only ever shrinks, so the other edge, already within its limit,
                        // stays within it; integer division truncates.
                        if (iconW > width) {
                            finalW = width;
                            finalH = iconH * finalW / iconW;
                        }
                        else {
                            finalH = minLimitH;
                            finalW = iconW * finalH / iconH;
                        }
                    }
                    else { /// ( iconW > width && iconH > minLimitH )
                        finalW = width;
                        finalH = minLimitH;
                    }
                }
            }
        }
        
        setMeasuredDimension(finalW, finalH);
    }
}

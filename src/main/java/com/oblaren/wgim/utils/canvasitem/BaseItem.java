/*
 * Abstract drawing unit built on MeasuredBox that adds an x/y offset pair and fixes the drawing
 * entry point. Callers use draw, which checks the canvas and passes a state value to the
 * subclass's onDraw. Subclasses also supply copy, and clone simply returns copy, so both produce
 * the same kind of duplicate.
 */
package com.oblaren.wgim.utils.canvasitem;

import android.graphics.Canvas;

import com.oblaren.wgim.utils.layout.MeasuredBox;

/// 基于 MeasuredBox，规定了 Item 类的基本接口
public abstract class BaseItem extends MeasuredBox {

    ///=================================================
    /// 绘图偏移量
    ///=================================================
    private int offsetX = 0;
    private int offsetY = 0;

    ///=================================================
    /// 拷贝构造函数
    ///=================================================
    protected BaseItem(final BaseItem other) {
        super(other);
        this.setOffsetX(other.getOffsetX());
        this.setOffsetY(other.getOffsetY());
    }

    ///=================================================
    /// 与外部统一接口
    ///=================================================
    public final void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public final void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    ///=================================================
    /// 这些接口需要子类来实现
    ///=================================================
    public abstract BaseItem copy();
    protected abstract void onDraw(final Canvas canvas, int stateSet);

    ///=================================================
    /// 重载 clone，返回 copy() 的结果
    ///=================================================
    @Override
    public Object clone() {
        return copy();
    }

    ///=================================================
    /// 不接受 canvas 为 null 的情况
    ///=================================================
    public final void draw(final Canvas canvas, int stateSet) {
        // The assert only fires when Java assertions are enabled; otherwise a null canvas reaches
        // onDraw unchecked.
        assert canvas != null;
        onDraw(canvas, stateSet);
    }

    ///=================================================
    /// 自己的构造函数
    ///=================================================
    protected BaseItem() {
    }

    ///=================================================
    /// 获取绘图偏移量的操作
    ///=================================================
    public final int getOffsetX() {
        return offsetX;
    }

    public final int getOffsetY() {
        return offsetY;
    }
}

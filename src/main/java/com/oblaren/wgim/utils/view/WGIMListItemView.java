/*
 * ListView with a fixed size and stored item styling. Width and height come from setWidth and
 * setHeight, not from the parent's measure specs, and stay 0 until set; each size and font setter
 * clamps negatives to 0. Separator setters keep the value and also pass it straight to the
 * ListView divider, while the other setters only store values in fields. setOnItemClickListener is
 * an overload taking the package's own listener type, not the ListView setter.
 */
package com.oblaren.wgim.utils.view;

import android.content.Context;
import android.graphics.Paint;
import android.widget.ListView;

import com.oblaren.gfc.theme.ReloadableDrawableResource;

public class WGIMListItemView extends ListView {
    ///=================================================
    /// Item 尺寸
    ///=================================================
    private int mWidth;     /// View 宽度
    private int mHeight;    /// View 高度

    ///=================================================
    /// 分割线信息
    ///=================================================
    private int separatorHeight;
    private ReloadableDrawableResource separatorDrawable;

    ///=================================================
    /// Item 髙度
    ///=================================================
    private int itemHeight;

    ///=================================================
    /// Item 背景/前景文本
    ///=================================================
    private ReloadableDrawableResource itemBgDrawable;
    private int itemBgColor;
    private float fontSize;
    private int itemFontColor;
    private Paint textPaint;

    ///=================================================
    /// 单独携带的 listener
    ///=================================================
    private com.oblaren.wgim.utils.view.OnItemClickListener itemClickListener;

    ///=================================================
    /// 支持最小值保证
    ///=================================================
    private final float clampFloat(float v) {
        // Clamps only the low end; there is no upper limit, so -3 becomes 0 and 500 stays 500.
        return (v < 0.0f ? 0.0f : v);
    }

    private final int clampInt(int v) {
        return (v < 0 ? 0 : v);
    }

    ///=================================================
    /// 使用设定的宽高
    ///=================================================
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both values come straight from the fields, so the view measures 0 by 0 until both
        // setters are called, whatever the parent offers.
        setMeasuredDimension(mWidth, mHeight);
    }
    
    ///=================================================
    /// 隐藏非布局内容的设置方法，仅提供用于获取和设定的方法
    ///=================================================
    public final void setHeight(int h) {
        mHeight = clampInt(h);
    }

    /**
     * This overload stores a colour, kept apart from the resource stored by the overload below.
     */
    public final void setItemBgDrawable(int color) {
        itemBgColor = color;
    }
    
    public final void setItemBgDrawable(ReloadableDrawableResource r) {
        itemBgDrawable = null;
        itemBgDrawable = r;
    }
    
    public final void setItemFontColor(int c) {
        itemFontColor = c;
    }

    public final void setItemFontSize(float s) {
        fontSize = clampFloat(s);
    }

    public final void setItemHeight(int h) {
        itemHeight = clampInt(h);
    }

    public final void setItemTextPaint(Paint p) {
        textPaint = null;
        textPaint = p;
    }

    public final void setOnItemClickListener(com.oblaren.wgim.utils.view.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public final void setSeparatorDrawable(ReloadableDrawableResource r) {
        separatorDrawable = null;
        separatorDrawable = r;
        // The resource is dereferenced here, so a null argument throws NullPointerException; the
        // divider gets the drawable current at this call.
        setDivider(separatorDrawable.getDrawable());
    }

    public final void setSeparatorHeight(int h) {
        separatorHeight = clampInt(h);
        // The clamped height is the one handed to ListView, so a negative value yields no divider
        // space.
        setDividerHeight(separatorHeight);
    }

    public final void setWidth(int w) {
        mWidth = clampInt(w);
    }

    protected WGIMListItemView(Context context) {
        super(context);
    }
}

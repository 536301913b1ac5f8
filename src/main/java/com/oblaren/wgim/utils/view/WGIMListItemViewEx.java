/*
 * ListView that shows a list of items through a ListItemAdapter built with this view. It has a
 * fixed size, separate first, middle and last background colours, and their HeightLine variants.
 * setItems stores the list and the selected position, then refreshes and installs the single
 * adapter. Fields left package-private are reachable by other classes in this package, such as
 * that adapter. Size comes from setWidth and setHeight rather than the parent's specs, and the row
 * height can be derived from a rows-on-screen count.
 */
package com.oblaren.wgim.utils.view;

import android.content.Context;
import android.graphics.Paint;
import android.widget.ListView;

import com.oblaren.gfc.theme.ReloadableDrawableResource;

import java.util.List;

public class WGIMListItemViewEx extends ListView {
    ///=================================================
    /// Item 尺寸
    ///=================================================
    Context mContext = null;
    /**
     * Width and height start at -1 and are measured as such until setWidth and setHeight store
     * clamped values.
     */
    int mWidth = -1;     /// View 宽度
    private int mHeight = -1;    /// View 高度

    ///=================================================
    /// 分割线信息
    ///=================================================
    private int separatorHeight = 0;
    private ReloadableDrawableResource separatorDrawable = null;

    ///=================================================
    /// Item 髙度
    ///=================================================
    int itemHeight = 0;

    ///=================================================
    /// Item 背景/前景文本
    ///=================================================
    private ReloadableDrawableResource itemBgDrawable = null;
    private int itemBgColor = 0;
    
    int firstItemBgColor = 0;
    int middleItemBgColor = 0;
    int lastItemBgColor = 0;
    
    private int itemHeightLineBgColor = 0;
    int firstItemHeightLineBgColor = 0;
    int middleItemHeightLineBgColor = 0;
    int lastItemHeightLineBgColor = 0;
    
    float fontSize = 0;
    int itemFontColor = 0xFF000000; /// 按钮文字，默认黑色
    Paint textPaint = null;

    ///
    /// - 单独携带的 Adapter 与 listener
    ///
    com.oblaren.wgim.utils.view.OnItemClickListener itemClickListener = null;
    private ListItemAdapter adapter = null;
    List items = null;
    int selectedPosition = -1;  ///< 选中的项目
    private int itemOnScreenCount = 0;

    public WGIMListItemViewEx(Context context) {
        super(context);

        mContext = context;
        
        //
        // 透明的缓存背景色
        //
        this.setCacheColorHint(0);
    }

    public final void setItems(List list, int selected) {
        selectedPosition = selected;
        items = list;
        // The adapter is created once and reused for every later list, so only the list fields
        // change between calls.
        if (adapter == null) {
            adapter = new ListItemAdapter(this);
        }

        adapter.notifyDataSetChanged();
        setAdapter(adapter);
    }

    public final void setItemsAndScroll(List list, int selected) {
        setItems(list, selected);
        // Scrolls so the selected row is the last visible one: selected 7 with 4 rows on screen
        // gives setSelection(4), showing rows 4 to 7.
        setSelection(selected - (itemOnScreenCount-1));
    }
    
    public final int getItemOnScreenCount() {
        return itemOnScreenCount;
    }

    ///=================================================
    /// 支持最小值保证
    ///=================================================
    private final float clampFloat(float v) {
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
        // The fixed fields are used whatever the parent offers.
        setMeasuredDimension(mWidth, mHeight);
    }
    
    ///=================================================
    /// 隐藏非布局内容的设置方法，仅提供用于获取和设定的方法
    ///=================================================
    public final void setHeight(int h) {
        mHeight = clampInt(h);
    }

    public final void setItemBgDrawable(int color) {
        // Sets the first, middle and last colours together, so call it before the per-position
        // setters or it overwrites them.
        itemBgColor = color;
        firstItemBgColor = itemBgColor;
        middleItemBgColor = itemBgColor;
        lastItemBgColor = itemBgColor;
    }
    
    public final void setItemBgDrawable(ReloadableDrawableResource r) {
        itemBgDrawable = null;
        itemBgDrawable = r;
    }
    
    public final void setItemFontColor(int c) {
        itemFontColor = c;
    }
    
    public final void setFirstItemBgDrawable(int color) {
        firstItemBgColor = color;
    }
    
    public final void setMiddleItemBgDrawable(int color) {
        middleItemBgColor = color;
    }
    
    public final void setLastItemBgDrawable(int color) {
        lastItemBgColor = color;
    }

    public final void setItemHeightLineBgDrawable(int color) {
        // The same overwrite rule holds for the HeightLine colours: call it before the first,
        // middle and last HeightLine setters.
        itemHeightLineBgColor = color;
        firstItemHeightLineBgColor = itemHeightLineBgColor;
        middleItemHeightLineBgColor = itemHeightLineBgColor;
        lastItemHeightLineBgColor = itemHeightLineBgColor;
    }
    
    public final void setFirstItemHeightLineBgDrawable(int color) {
        firstItemHeightLineBgColor = color;
    }
    
    public final void setMiddleItemHeightLineBgDrawable(int color) {
        middleItemHeightLineBgColor = color;
    }
    
    public final void setLastItemHeightLineBgDrawable(int color) {
        lastItemHeightLineBgColor = color;
    }

    public final void setItemFontSize(float s) {
        fontSize = clampFloat(s);
    }

    public final void setItemHeight(int h) {
        itemHeight = clampInt(h);
    }
    
    public final void setItemOnScreenCount(int num) {
        itemOnScreenCount = num;
        // Reads the current height and divider height, so set those first; a count of 0 throws
        // ArithmeticException. Example: height 300, count 5 and divider 2 give 300/5 - 2 = 58.
        itemHeight = mHeight/itemOnScreenCount - getDividerHeight();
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
        // A null resource throws NullPointerException here; the divider gets the drawable current
        // at this call.
        setDivider(separatorDrawable.getDrawable());
    }

    public final void setSeparatorHeight(int h) {
        separatorHeight = clampInt(h);
        setDividerHeight(separatorHeight);
    }

    public final void setWidth(int w) {
        mWidth = clampInt(w);
    }
}

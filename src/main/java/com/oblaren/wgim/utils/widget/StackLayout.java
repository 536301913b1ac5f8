/*
 * Key entry that holds child items, measures each against its content area and, on layout, places
 * them in one of three ways chosen from the children's vertical offset codes: a centered vertical
 * stack, a centered horizontal row, or per-child alignment. Drawing paints the inherited box first
 * and the children over it with this box's state. Adding children or changing the gap does not
 * itself trigger a new layout.
 */
package com.oblaren.wgim.utils.widget;

import android.graphics.Canvas;

import com.oblaren.wgim.utils.canvasitem.BaseItem;
import com.oblaren.wgim.utils.layout.drawable.DrawableSource;
import com.oblaren.wgim.utils.layout.drawable.StatefulBox;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 堆栈布局。
 * 
 */
public class StackLayout extends KeyEntry {
    /** 子结点间的间隙。 */
    private int gap = 0;

    /**
     * Read by the copy constructor; the gap only spaces the pure vertical and horizontal
     * arrangements.
     */
    public final int getGap() {
		return gap;
	}

	/** 子结点。 */
    private List children = new LinkedList();

    /** 构造函数。 */
    public StackLayout() {
    }

    /** 构造函数。 */
    public StackLayout(DrawableSource source) {
        super(source);
    }

    /**
     * 构造函数。
     * 
     * @param source 绘制资源。
     * @param m 键状态。
     * @param keyCode 按键码。
     */
    public StackLayout(DrawableSource source, int m, int keyCode) {
        super(source, m, keyCode);
    }

    /** 复制构造函数。 */
    public StackLayout(StackLayout sl) {
        // Each child is added as the result of its copy(), in the original order.
        super(sl);

        setGap(sl.getGap());

        final Iterator iter = sl.children.iterator();
        while (iter.hasNext()) {
            final BaseItem item = (BaseItem) iter.next();
            addChild(item.copy());
        }
    }

    /**
     * Measures every child against the content size; layoutChildren then works from each child's
     * resulting width and height.
     */
    private final void measureChildren() {
        if (children.isEmpty()) {
            return;
        }

        final Iterator iter = children.iterator();
        while (iter.hasNext()) {
            final BaseItem item = (BaseItem) iter.next();
            item.measure(getContentWidth(), getContentHeight());
        }
    }

    /** 布局子结点。 */
    private final void layoutChildren() {
        // 没有子结点时直接退出。
        if (children.isEmpty()) {
            return;
        }

        // 统计横向及纵向的个数。
        int horCount = 0, verCount = 0, otherCount = 0;
        // One pass counts the codes; a pure arrangement applies only when every child shares the
        // same code, so one child with another offset sends the whole set to the mixed branch.
        Iterator iter = children.iterator();
        while (iter.hasNext()) {
            final BaseItem item = (BaseItem) iter.next();

            // 纵向偏移值为9的视为横向排列。
            if (item.getOffsetY() == 9) {
                ++horCount;
            }
            // 纵向偏移值为8的视为纵向排列。
            else if (item.getOffsetY() == 8) {
                ++verCount;
            }
            else {
                ++otherCount;
            }
        }

        // 如果是纵向排列视为纯纵向布局。
        if (verCount == children.size()) {
            // Example: three children 20 high, gap 5, box height 100: total 70, first y is top+15,
            // then top+40 and top+65; each is centered across the full width.
            int total = 0;
            iter = children.iterator();
            while (iter.hasNext()) {
                final BaseItem item = (BaseItem) iter.next();
                total += item.getHeight();
            }
            total += gap * (children.size() - 1);

            final int maxHeight = getHeight();
            final int topHeight = getTop();

            int y = topHeight + (maxHeight - total) / 2;
            final int left = getLeft();
            final int maxWidth = getWidth();
            iter = children.iterator();
            while (iter.hasNext()) {
                final BaseItem item = (BaseItem) iter.next();
                item.setPosition(left + (maxWidth - item.getWidth()) / 2, y);
                y += item.getHeight() + gap;
            }
        }
        // 如果是横向排列视为纯横向布局。
        else if (horCount == children.size()) {
            int total = 0;
            iter = children.iterator();
            while (iter.hasNext()) {
                final BaseItem item = (BaseItem) iter.next();
                total += item.getWidth();
            }
            total += gap * (children.size() - 1);

            final int maxWidth = getWidth();
            final int leftWidth = getLeft();

            // Same scheme along x: widths plus gaps are centered in the full width and each child
            // is centered vertically.
            int x = leftWidth + (maxWidth - total) / 2;
            final int top = getTop();
            final int maxHeight = getHeight();
            iter = children.iterator();
            while (iter.hasNext()) {
                final BaseItem item = (BaseItem) iter.next();
                item.setPosition(x, top + (maxHeight - item.getHeight()) / 2);
                x += item.getWidth() + gap;
            }
        }
        // 如果是其他状态视为混合布局，所有节点无间隙也独立定位。
        else {
            // Here the gap is not used, and a child whose offsetY is 8 or 9 lands in the default
            // case and is centered vertically.
            iter = children.iterator();
            while (iter.hasNext()) {
                final BaseItem item = (BaseItem) iter.next();
                // -1：靠左；1：靠右；其他：居中。
                int x;
                switch (item.getOffsetX()) {
                    case -1:
                        // Left and right use the content padding; the default centers in the full
                        // width. Example: width 100, padding 10, content 80, child 30 give x 10,
                        // 60 and 35.
                        x = getHorContentPadding();
                        break;
                    case 1:
                        x = getHorContentPadding()
                                + (getContentWidth() - item.getWidth());
                        break;
                    default:
                        x = (getWidth() - item.getWidth()) / 2;
                        break;
                }

                // -1：靠上；1：靠下；其他：居中。
                int y;
                switch (item.getOffsetY()) {
                    case -1:
                        y = getVerContentPadding();
                        break;
                    case 1:
                        y = getVerContentPadding()
                                + (getContentHeight() - item.getHeight());
                        break;
                    default:
                        y = (getHeight() - item.getHeight()) / 2;
                        break;
                }
                // x and y are relative to the box, so left and top are added here.
                item.setPosition(getLeft() + x, getTop() + y);
            }
        }
    }

    /**
     * 设置子结点的间隙。
     * 
     * @param gap 间隙。
     */
    public final void setGap(int gap) {
        // Takes effect at the next layout.
        this.gap = gap;
    }

    // 从StatefulBox继承。

    @Override
    public StatefulBox copy() {
        return new StackLayout(this);
    }

    /**
     * 添加子结点，空结点或已有的结点将被忽略。
     * 
     * @param child 子结点。
     */
    public final void addChild(BaseItem child) {
        if (child == null) {
            return;
        }

        // Duplicates are found with List.contains, i.e. by equals.
        if (children.contains(child)) {
            return;
        }

        children.add(child);
    }

    /** 清除所有的子结点。 */
    public final void clearChildren() {
        children.clear();
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    protected final void onLayout(int newWidth, int newHeight) {
        // Sizes passed in are ignored; layout uses the stored bounds.
        layoutChildren();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The inherited drawing runs first so children appear on top, each drawn with this box's
        // state.
        super.onDraw(canvas);

        final Iterator iter = children.iterator();
        while (iter.hasNext()) {
            final BaseItem item = (BaseItem) iter.next();
            item.draw(canvas, getState());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs become the size before children are measured, because measuring reads the
        // content size.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

        measureChildren();
    }
}

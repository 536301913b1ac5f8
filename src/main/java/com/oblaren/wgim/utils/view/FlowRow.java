/*
 * Holds one horizontal run of views for FlowLayout. measure sizes each view against the layout
 * width and records the row's total width and tallest height. layout then places the views left to
 * right from a start set by alignment, aligning each to the row's bottom. measure must run before
 * layout, which uses the stored sizes.
 */
package com.oblaren.wgim.utils.view;

import android.view.View;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 数据流中的某一行类
 */
class FlowRow {
	final FlowLayout parent;
	public final LinkedList views; 	// 视图列表
	private int contentWidth;
	int rowHeight;
	public final int alignment;		// 对齐方式
	public final int placement;		// 放置

	FlowRow(FlowLayout parent, int alignment, int placement) {
		super();
		this.parent = parent;
		this.views = new LinkedList();
		this.contentWidth = 0;
		this.rowHeight = 0;
		this.alignment = alignment;
		this.placement = placement;
	}

	// 偏移offset
	public final void layout(int offset) {
		// 数据流的对齐方式
		int left = 0;
		// Alignment -1 starts at 0, 1 ends at the right edge, and other values center the row:
		// width 300 and content 200 give 100 or 50.
		if(alignment == -1) {
			left = 0;
		} else {    // 右对齐
			if(alignment == 1) {
				left = parent.width - contentWidth;
			} else {
				left = (parent.width - contentWidth) / 2;
			}
		}
		// 遍历所有行控件
		for(Iterator iterator = views.iterator(); iterator.hasNext();) {
			View view = (View) iterator.next();
			// Aligns each view to the row's bottom: rowHeight 40, a view 30 tall and offset 100
			// give top 110 and bottom 140.
			int top = rowHeight - view.getMeasuredHeight() + offset;
			int right = left + view.getMeasuredWidth();
			int bottom = top + view.getMeasuredHeight();
			view.layout(left, top, right, bottom);
			// 左边坐标的变化
			left += view.getMeasuredWidth();
		}
	}

	/**
	 * 测量每行数据信息
	 */
	public final void measure() {
		contentWidth = 0;
		rowHeight = 0;
		for(Iterator iterator = views.iterator(); iterator.hasNext();) {
			View view = (View) iterator.next();
			// Each view may be at most the layout width and any height; the row width is their sum
			// and is not capped.
			int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.AT_MOST);
			int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(-1, View.MeasureSpec.UNSPECIFIED);
			view.measure(widthMeasureSpec, heightMeasureSpec);
			contentWidth += view.getMeasuredWidth();
			if(view.getMeasuredHeight() > rowHeight) {
				rowHeight = view.getMeasuredHeight();
			}
		}
	}
}

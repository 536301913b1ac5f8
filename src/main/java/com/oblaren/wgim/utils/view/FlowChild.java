/*
 * Wraps a view whose size and position follow an anchor view, or the whole FlowLayout when the
 * anchor is null. In mode 0 the view is measured to the anchor's measured size and laid out over
 * the anchor's bounds. In other modes it keeps that measured size but is placed at the anchor's
 * top-left plus offsetX and offsetY. measure has to run before layoutChild.
 */
package com.oblaren.wgim.utils.view;

import android.view.View;

/**
 * 流控件类
 */
class FlowChild {
	public final View view;			// 流控件的view
	public int mode;
	public View anchor;			    // 带锚的view
	final FlowLayout parent; 		// 流布局
	public int offsetX;	
	public int offsetY;

	public FlowChild(FlowLayout parent, View view, View anchor) {
		super();
		this.parent = parent;
		this.offsetX = 0;
		this.offsetY = 0;

		this.view = view;
		this.setPlacement(0, anchor, 0, 0);
	}

	private final void setPlacement(int mode, View view, int offsetX, int offsetY) {
		this.mode = mode;
		this.anchor = view;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	/**
	 * 更新显示，需要重新测量和布局View
	 */
	public final void updatePlacement(int mode, View anchor, int offsetX, int offsetY) {
		this.setPlacement(mode, anchor, offsetX, offsetY);
		// Measuring first matters because, outside mode 0, layoutChild uses the measured size.
		this.measure();
		this.layoutChild();
	}

	/**
	 * 重新布局ChildView
	 */
	public final void layoutChild() {
		int left = 0;
		if(anchor == null) {
			left = 0;
		} else {
			left = anchor.getLeft();
		}
		int top = 0;
		if(anchor == null) {
			top = 0;
		} else {
			top = anchor.getTop();
		}
		// 布局view
		if(mode == 0) {
			// Mode 0 copies the anchor's current layout bounds, so the anchor must already be laid
			// out.
			this.view.layout(left, top, anchor == null ? this.parent.width : anchor.getRight(),
					anchor == null ? this.parent.height : anchor.getBottom());
		} else {
			left += this.offsetX;
			top += this.offsetY;
			this.view.layout(left, top, left + this.view.getMeasuredWidth(), top + this.view.getMeasuredHeight());
		}
	}

	/**
	 * 测量Child
	 */
	public final void measure() {
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
				anchor == null ? 
						this.parent.width : anchor.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
		
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
				anchor == null ? this.parent.height : anchor.getMeasuredHeight(), View.MeasureSpec.EXACTLY);
		this.view.measure(widthMeasureSpec, heightMeasureSpec);
	}
}

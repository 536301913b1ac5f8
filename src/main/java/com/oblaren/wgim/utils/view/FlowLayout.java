/*
 * Lays out views for a fixed width in two ways: rows of views placed side by side and stacked
 * vertically, and anchored children that take their size and position from another view or from
 * the whole layout. Callers build rows with addRow or insertRowFirst, fill them with
 * addViewToFirstRow or addViewToLastRow, attach children with addChild, then call measure before
 * layoutChildren. Each add and remove is reported to the optional ViewChangeListener so the host
 * can attach or detach the real view.
 */
package com.oblaren.wgim.utils.view;

import android.view.View;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 数据流布局类
 */
public final class FlowLayout {
	/**
	 * Fixed at construction. Rows measure against it, and children without an anchor fill width by
	 * height.
	 */
	final int width;
	/**
	 * Sum of the measured row heights, refreshed by measure in single-row mode; also the space
	 * that bottom and center groups are offset within.
	 */
	int height;	// 总高度
	/**
	 * Set to true in the constructor, so layoutChildren stacks all rows from the top.
	 */
	private final boolean singleRow;
	private final LinkedList rows;
	private final LinkedList children;
	private ViewChangeListener listener;

	public FlowLayout(int mWidth) {
		assert (mWidth >= 0);
		height = 0;
		rows = new LinkedList();
		children = new LinkedList();
		listener = null;
		width = mWidth;
		singleRow = true;
	}

	/**
	 * 寻找控件
	 */
	private final FlowChild findChild(View view) {
		// Matches by identity, not equals, and returns null when no child wraps the view.
		Iterator iterator = children.iterator();
		FlowChild flowChild;
		do {
			if (!iterator.hasNext()) {
				flowChild = null;
				break;
			}
			flowChild = (FlowChild) iterator.next();
		} while (flowChild.view != view);
		return flowChild;
	}

	/**
	 * 删除行中的view
	 */
	private final void removeRowViews(FlowRow row) {
		if (row != null) {
			// For each view of a removed row, drops the first anchored child that points at it and
			// reports both views as removed; a second child anchored to the same view stays.
			for (Iterator iterator = row.views.iterator(); iterator.hasNext();) {
				View view = (View) iterator.next();
				FlowChild flowChild = findChildByAnchor(view);
				if (flowChild != null) {
					children.remove(flowChild);
					if (listener != null) {
						listener.onViewRemoved(flowChild.view);
					}
				}
				if (listener != null) {
					/** 删除回调函数 */
					listener.onViewRemoved(view);
				}
			}

		}
	}

	/**
	 * 布局行信息
	 */
	private final void layoutRows(List rowList, int align) {
		if (rowList != null) {
			if (rowList.isEmpty()) {
				return;
			}
			// 找到布局偏移量
			int offset = 0;
			// Top alignment uses offset 0 and does not remeasure, so it relies on the row heights
			// from the last measure call.
			if (align != -1) {
				// 计算总共的行高
				int totalHeight = 0;
				for (Iterator iterator = rowList.iterator(); iterator.hasNext();) {
					FlowRow flowRow = (FlowRow) iterator.next();
					flowRow.measure();
					totalHeight += flowRow.rowHeight;
				}
				// 以底部对齐
				if (align == 1) {
					// Height 200 with rows totalling 120 gives offset 80 for a bottom group and 40
					// for a centered one.
					offset = height - totalHeight;
				} else {
					// 以中部居中显示
					offset = (height - totalHeight) / 2;
				}
			}
			// 依次布局每一行
			for (Iterator iterator1 = rowList.iterator(); iterator1.hasNext();) {
				FlowRow flowRow = (FlowRow) iterator1.next();
				/** 布局行，offset为行顶部坐标 */
				flowRow.layout(offset);
				// Each row starts where the previous one ended, with no gap.
				offset += flowRow.rowHeight;
			}
		}
	}

	/**
	 * 通过锚查找流控件
	 */
	private final FlowChild findChildByAnchor(View view) {
		// Returns the first child whose anchor is this view, or null.
		Iterator iterator = children.iterator();
		FlowChild flowChild;
		do {
			if (!iterator.hasNext()) {
				flowChild = null;
				break;
			}
			flowChild = (FlowChild) iterator.next();
			if (flowChild.anchor == view) {
				return flowChild;
			}
		} while (true);
		return flowChild;
	}

	/**
	 * 添加流控件到集合中
	 */
	public final void addChild(View view, View anchor) {
		if (view != null) {
			FlowChild flowChild = findChild(view);
			// An existing child is re-anchored with mode 0 and zero offsets and is measured and
			// laid out at once; a new child waits for measure and layoutChildren.
			if (flowChild != null) {
				/** 调整显示位置 */
				flowChild.updatePlacement(0, anchor, 0, 0);
			} else {
				children.add(new FlowChild(this, view, anchor));
				/** 添加成功，回调 */
				if (listener != null) {
					listener.onViewAdded(view);
				}
			}
		}
	}

	/**
	 * 设置监听
	 */
	public final void setListener(ViewChangeListener changeListener) {
		listener = changeListener;
	}

	/**
	 * 视图是否存在
	 */
	public final boolean hasChild(View view) {
		return findChild(view) != null;
	}

	/**
	 * 删除第一行
	 */
	public final void removeFirstRow() {
		if (!rows.isEmpty()) {
			// Only the row and its views go; the remaining rows move up on the next layout because
			// layoutRows stacks them from offset 0.
			FlowRow flowRow = (FlowRow) rows.removeFirst();
			removeRowViews(flowRow);
		}
	}

	/**
	 * 布局所有的子控件
	 */
	public final void layoutChildren() {
		// 以顶部对齐布局
		if (singleRow) {
			layoutRows(rows, -1);
		} else {
			// 按行的放置方式分组布局（顶部，居中，底部）
			/** 记录顶部行 居中行 底部行 */
			Object left = null;
			Object center = null;
			Object right = null;
			// Groups rows by placement: -1 at the top, 1 at the bottom, anything else in the
			// center. A group that stays null is skipped by the null check in layoutRows.
			for (Iterator rowIterator = rows.iterator(); rowIterator.hasNext();) {
				FlowRow flowRow = (FlowRow) rowIterator.next();
				if (flowRow.placement == -1) {
					if (left == null) {
						left = new LinkedList();
					}
					((List) (left)).add(flowRow);
				} else if (flowRow.placement == 1) {
					if (right == null) {
						right = new LinkedList();
					}
					((List) (right)).add(flowRow);
				} else {
					if (center == null) {
						center = new LinkedList();
					}
					((List) (center)).add(flowRow);
				}
			}
			// 分别布局三组行
			layoutRows(((List) (left)), -1);
			layoutRows(((List) (center)), 0);
			layoutRows(((List) (right)), 1);
		}

		// Children come after rows because mode 0 children copy their anchor's laid-out bounds.
		for (Iterator childIterator = children.iterator(); childIterator
				.hasNext(); ((FlowChild) childIterator.next()).layoutChild()) {
			;
		}
	}

	/**
	 * 获取所有行中的所有控件view
	 */
	public final List getViews() {
		List mViews = null;
		// Returns null when there are no rows and no children; otherwise the row views in row
		// order, followed by the child views.
		if (!rows.isEmpty() || !children.isEmpty()) {
			mViews = new LinkedList();
			/** 遍历每行 将该行中的view添加到mViews中 */
			for (Iterator rowIterator = rows.iterator(); rowIterator.hasNext(); ) {
				FlowRow flowRow = (FlowRow) rowIterator.next();
				/** 将每行中的视图添加到mViews中 */
				for (Iterator viewIterator = flowRow.views.iterator(); viewIterator
						.hasNext(); mViews.add(viewIterator.next())) {
					;
				}
			}

			for (Iterator childIterator = children.iterator(); childIterator
					.hasNext(); mViews.add(((FlowChild) childIterator.next()).view)) {
				;
			}
		}
		return mViews;
	}

	/**
	 * 得到高度
	 */
	public final int getHeight() {
		return height;
	}
	
	/**
	 * 得到宽度
	 */
	public final int getWidth() {
		return width;
	}

	/**
	 * 在末尾添加一行
	 */
	public final void addRow(int widthMode, int heightMode) {
		rows.add(new FlowRow(this, widthMode, heightMode));
	}

	public final void insertRowFirst(int widthMode, int heightMode) {
		rows.addFirst(new FlowRow(this, widthMode, heightMode));
	}

	/**
	 * 将view添加到第一行数据流中
	 */
	public final void addViewToFirstRow(View view) {
		if (!rows.isEmpty() && view != null) {
			FlowRow flowRow = (FlowRow) rows.getFirst();
			// A view already in that row is neither added again nor reported, and with no rows the
			// call does nothing.
			if (!flowRow.views.contains(view)) {
				flowRow.views.add(view);
				if (listener != null) {
					listener.onViewAdded(view);
				}
			}
		}
	}

	/**
	 * 将view 添加到最后一行数据流中
	 */
	public final void addViewToLastRow(View view) {
		if (!rows.isEmpty() && view != null) {
			FlowRow flowRow = (FlowRow) rows.getLast();
			if (!flowRow.views.contains(view)) {
				flowRow.views.add(view);
				if (listener != null) {
					listener.onViewAdded(view);
				}
			}
		}
	}

	/**
	 * 移除指定的view
	 */
	public final void removeChild(View view) {
		// Removes only anchored children; views inside rows go through removeFirstRow.
		FlowChild flowChild = findChild(view);
		if (flowChild != null) {
			children.remove(flowChild);
			if (listener != null) {
				listener.onViewRemoved(flowChild.view);
			}
		}
	}

	/**
	 * 测量流程
	 */
	public final void measure() {
		int mHeight = 0;
		for (Iterator rowIterator = rows.iterator(); rowIterator.hasNext();) {
			FlowRow flowRow = (FlowRow) rowIterator.next();
			flowRow.measure();
			mHeight += flowRow.rowHeight;
		}
		// height changes only in single-row mode; otherwise it keeps its previous value.
		if (singleRow) {
			height = mHeight;
		}
		// Children are measured after the rows so that anchors inside rows have current measured
		// sizes when they are copied.
		for (Iterator childIterator = children.iterator(); childIterator
				.hasNext(); ((FlowChild) childIterator.next()).measure()) {
			;
		}
	}
}

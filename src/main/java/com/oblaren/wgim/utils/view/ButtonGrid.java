/*
 * Arranges KeyEntry buttons into rows of cells, sizes and positions them inside a width and height
 * with padding and spacing, then draws them, finds the cell under a touch point or reports a key's
 * bounds. Callers add a row with addRow, fill it with addWeightedItem or addFixedItem, set the
 * size and spacing, then call layoutGrid. Every mutator clears laidOut, and getItemAt,
 * getKeyBounds, drawItems and draw do nothing until layoutGrid has run again. rows holds one list
 * of GridCell per row, top to bottom.
 */
package com.oblaren.wgim.utils.view;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.oblaren.gfc.theme.ReloadableDrawableResource;
import com.oblaren.wgim.utils.widget.KeyEntry;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 纽扣格类
 */
public class ButtonGrid {
	/**
	 * Horizontal alignment used by layoutGrid: -1 starts each row at the left padding, 1 pushes it
	 * against the right padding, and any other value centers it on the full width.
	 */
	private int gravity;
	/**
	 * True once layoutGrid has positioned the current rows; each setter, add and clear call resets
	 * it so the next layoutGrid recomputes.
	 */
	private boolean laidOut;
	private int mWidth;
	private int mHeight;
	private int horPadding;
	private int verPadding;
	private int horSpacing;
	private int verSpacing;
	/**
	 * Each element is a List of GridCell forming one row; items are always appended to the last
	 * row.
	 */
	private List rows;
	/**
	 * Optional drawables that draw paints into the vertical gap between rows and the horizontal
	 * gap between cells.
	 */
	private ReloadableDrawableResource rowDivider;
	private ReloadableDrawableResource cellDivider;

	public ButtonGrid() {
		gravity = 0;
		laidOut = false;
		mWidth = 0;
		mHeight = 0;
		horPadding = 0;
		verPadding = 0;
		horSpacing = 0;
		verSpacing = 0;
		rows = new LinkedList();
		rowDivider = null;
		cellDivider = null;
	}

	/**
	 * 绘制divider
	 */
	private final void drawDivider(Canvas canvas,
			ReloadableDrawableResource dividerResource, int targetX,
			int targetY, int w, int y) {
		// Draws nothing for a null or empty resource, or when both sizes are zero.
		if (dividerResource != null) {
			if (!dividerResource.isNull() && (w > 0 || y > 0)) {
				Drawable drawable = dividerResource.getDrawable();
				if (drawable != null) {
					// The bounds stay at the origin and the canvas is shifted instead, so one
					// drawable can be reused at every gap position.
					drawable.setBounds(0, 0, w, y);
					canvas.translate(targetX, targetY); /** 平移画布 */
					drawable.draw(canvas); /** 绘制到平移后的gfx中 */
					// Undo the shift so the rest of draw works in the original coordinates.
					canvas.translate(0 - targetX, 0 - targetY);
				}
			}
		}
	}

	private final int clampNonNegative(int x) {
		// Used by every size setter and by layoutGrid, so negative inputs and negative leftovers
		// become 0.
		return ((x < 0) ? 0 : x);
	}

	/**
	 * 找到x y位置对应的按钮组单元
	 */
	public final KeyEntry getItemAt(int mx, int my) {
		// Returns null before layout; otherwise returns the first enabled cell, in row order,
		// whose bounds grown by the spacing contain the point, so touches in the gaps still hit a
		// key.
		if (laidOut) {
			for (Iterator rowIterator = rows.iterator(); rowIterator.hasNext();) {
				for (Iterator cellIterator = ((List) rowIterator.next())
						.iterator(); cellIterator.hasNext();) {
					GridCell gridCell = (GridCell) cellIterator.next();
					if (!gridCell.item.isDisabled()) {
						Rect rect = gridCell.item.getExpandedBounds(horSpacing,
								verSpacing);
						// Cells of a row are placed at the same top, so a point outside this
						// cell's vertical range ends the scan of this row and the search moves on
						// to the next row.
						if (my < rect.top || my > rect.bottom) {
							break;
						}
						if (rect.contains(mx, my)) {
							return gridCell.item;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * 以权重添加按钮单元
	 */
	public final void addWeightedItem(KeyEntry keyEntry, float weight) {
		assert (keyEntry != null);
		// Without a prior addRow there is no row to add to, and the item is dropped.
		if (!rows.isEmpty()) {
			((List) rows.get(rows.size() - 1)).add(new GridCell(this, keyEntry,
					weight));
			// Marks the layout stale so the new item is measured and positioned on the next
			// layoutGrid.
			laidOut = false;
		}
	}

	/**
	 * 获取按键码对应的矩形边界
	 */
	public final boolean getKeyBounds(int keyValue, Rect rect) {
		// Returns false before layout; otherwise copies into rect the bounds of the first cell, in
		// row order, whose key code matches, and returns true.
		if (laidOut) {
			for (Iterator rowIterator = rows.iterator(); rowIterator.hasNext();) {
				for (Iterator cellIterator = ((List) rowIterator.next())
						.iterator(); cellIterator.hasNext();) {
					GridCell gridCell = (GridCell) cellIterator.next();
					if (gridCell.item.getKeyCode() == keyValue) {
						rect.set(gridCell.item.getBounds());
						return true;
					}
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * 绘制按钮单元
	 */
	public final void drawItems(Canvas canvas) {
		if (canvas != null && laidOut) {
			for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
				Iterator iterator1 = ((List) iterator.next()).iterator();
				while (iterator1.hasNext()) {
					GridCell gridCell = (GridCell) iterator1.next();
					if (!gridCell.item.isHidden()) {
						/** 按钮单元显示区域 */
						canvas.save();
						// Each visible item's bounds are cleared to transparent before it draws,
						// and save and restore keep the clip from reaching the next item.
						canvas.clipRect(gridCell.item.getBounds());
						canvas.drawColor(0, PorterDuff.Mode.CLEAR);
						gridCell.item.draw(canvas);
						canvas.restore();
					}
				}
			}

		}
	}

	/**
	 * 网格布局
	 */
	public final void layoutGrid() {
		// Does nothing while laidOut is already true; an empty grid is only flagged as laid out.
		if (!laidOut) {
			laidOut = true;
			if (!rows.isEmpty()) {
				// 按内容内 计算内容宽
				int mContentWidth = clampNonNegative(getWidth()
						- horPadding * 2);
				// Local content height that shadows the field, with padding removed from both
				// sides.
				int mHeight = clampNonNegative(getHeight() - verPadding * 2);
				// 每行的高度
				int rowHeight = clampNonNegative((mHeight - (rows.size() - 1)
						* verSpacing)
						/ rows.size());
				// Rows share the height left after the vertical gaps, and the remainder goes one
				// pixel each to the first rows. With height 101, no padding, 3 rows and verSpacing
				// 2: 97 / 3 = 32 remainder 1, giving rows of 33, 32 and 32.
				int rowRemainHeight = clampNonNegative((mHeight - (rows.size() - 1)
						* verSpacing)
						% rows.size()); /** 每行剩余的高度 */
				// Rows start below the top padding, and each later row starts verSpacing below the
				// previous row's bottom.
				int top = verPadding; /** 每开始一行，记录顶部top值 */
				int rowIndex = 0; /** 行索引 */

				for (Iterator rowsIterator = rows.iterator(); rowsIterator
						.hasNext();) {
					List items = (List) rowsIterator.next();
					int curRowHeight = rowHeight
							+ (rowIndex >= rowRemainHeight ? 0 : 1); /** 当前行的高度 */
					// Stays 0 for an empty row, which still takes up its height.
					int left = 0;
					if (items.size() > 0) {
						/** 除去间距后的可用宽度 **/
						int rowContentWidth = clampNonNegative(mContentWidth
								- (items.size() - 1) * horSpacing);
						// Starts as the total width of the gaps and adds each measured item width,
						// giving the width the row really uses for alignment.
						int rowContenWidth = horSpacing * (items.size() - 1);
						List weightsList = new LinkedList();
						List zeroWeightList = new LinkedList();

						for (Iterator itemIterator = items.iterator(); itemIterator
								.hasNext();) {
							GridCell gridCell = (GridCell) itemIterator.next();
							// A weight of zero or less marks a fixed item that shares whatever
							// width the weighted items leave.
							if (gridCell.weight <= 0.0F) {
								zeroWeightList.add(gridCell);
							} else {
								weightsList.add(gridCell);
							}
						}

						int lowerRowContentWidth = rowContentWidth;
						for (Iterator itemsIterator = weightsList.iterator(); itemsIterator
								.hasNext();) {
							GridCell gridCell = (GridCell) itemsIterator.next();
							KeyEntry keyEntry = gridCell.item;
							// Each weighted item is offered weight times the gap-free row width,
							// truncated. Width 320, horPadding 10 and three items with horSpacing
							// 5 give 290, so weight 0.5 asks for 145. The width the entry then
							// reports is what is subtracted and summed.
							keyEntry.measure(
									(int) (gridCell.weight * rowContentWidth),
									curRowHeight);
							lowerRowContentWidth -= keyEntry.getWidth();
							rowContenWidth += keyEntry.getWidth();
						}
						// 零权重的控件平分剩余宽度
						if (!zeroWeightList.isEmpty()) {
							int itemWidth = 0; /** 本行中每个控件的宽度 */
							int rowRemainWidth = 0; /** 本行所余剩的宽度 */
							// When the weighted items used all the width or more, each fixed item
							// is measured with width 0.
							if (lowerRowContentWidth > 0) {
								itemWidth = lowerRowContentWidth
										/ zeroWeightList.size();
								rowRemainWidth = lowerRowContentWidth
										% zeroWeightList.size();
							}
							// Splits the free width evenly and gives one extra pixel to the first
							// items: 145 left for two items gives 73 and 72.
							for (int i = 0; i < zeroWeightList.size(); i++) {
								GridCell gridCell = (GridCell) zeroWeightList
										.get(i);
								KeyEntry keyEntry = gridCell.item;
								keyEntry.measure(
										itemWidth
												+ (i >= rowRemainWidth ? 0 : 1),
										curRowHeight);
								rowContenWidth += keyEntry.getWidth();
							}
						}

						// rowContenWidth为本行实际占用的总宽
						if (gravity == -1) {
							left = horPadding;
						} else {
							if (gravity == 1) {
								// Right alignment: a content width of 300 and a used width of 290
								// give left = horPadding + 10.
								left = horPadding
										+ (mContentWidth - rowContenWidth);
							} else {
								// Centering uses the full width, so it ignores horPadding.
								left = (getWidth() - rowContenWidth) / 2;
							}

						}
						for (Iterator itemsIterator = items.iterator(); itemsIterator
								.hasNext();) {
							GridCell gridCell = (GridCell) itemsIterator.next();
							KeyEntry keyEntry = gridCell.item;
							// Cells are placed left to right in insertion order, each one
							// horSpacing after the previous one's measured width.
							keyEntry.setPosition(left, top);
							left += keyEntry.getWidth() + horSpacing;
						}
					}
					rowIndex++;
					top += verSpacing + curRowHeight;
				}
			}
		}
	}
	
	public final void addRow() {
		rows.add(new LinkedList());
		laidOut = false;
	}

	/** 清空所有行数据 */
	public final void clearRows() {
		// Empties each row list, then the list of rows, and marks the layout stale.
		for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
			((List) iterator.next()).clear();
		}

		rows.clear();
		laidOut = false;
	}

	/**
	 * 添加固定的按钮单元(zero)
	 */
	public final void addFixedItem(KeyEntry keyEntry) {
		// Fixed items get weight 0; as with addWeightedItem, nothing happens without a row.
		assert (keyEntry != null);
		if (!rows.isEmpty()) {
			((List) rows.get(rows.size() - 1)).add(new GridCell(this, keyEntry,
					0.0F));
			laidOut = false;
		}
	}

	/**
	 * 绘制Button
	 */
	public final void draw(Canvas canvas) {
		// Recomputes row tops itself, advancing by the tallest item in each row plus verSpacing,
		// and uses these tops only to place the dividers. Items draw where layoutGrid put them.
		if (canvas != null && laidOut) {
			int top = verPadding;
			int contentWidth = clampNonNegative(getWidth() - horPadding * 2);

			boolean firstRow = true;
			for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
				List items = (List) iterator.next();
				if (firstRow)
					firstRow = false;
				else {
					if (verSpacing > 0) {
						// The row divider fills the gap above every row but the first, across the
						// content width.
						drawDivider(canvas, rowDivider, horPadding, top,
								contentWidth, verSpacing);
					}
					top += verSpacing;
				}

				boolean firstItem = true;
				int left = 0;
				int contentHeight = 0;
				for (Iterator iterator1 = items.iterator(); iterator1.hasNext();) {
					GridCell gridCell = (GridCell) iterator1.next();
					if (firstItem) {
						firstItem = false;
						// Cell divider positions are found by summing widths from the first item's
						// left, matching layoutGrid's step of width plus horSpacing.
						left = gridCell.item.getLeft();
					} else {
						if (horSpacing > 0) {
							drawDivider(canvas, cellDivider, left, top,
									horSpacing, gridCell.item.getHeight());
						}
						left += horSpacing;
					}
					gridCell.item.draw(canvas);
					left += gridCell.item.getWidth();
					contentHeight = gridCell.item.getHeight() > contentHeight ? gridCell.item
							.getHeight() : contentHeight;
				}
				top += contentHeight;
			}
		}
	}

	public final int getHeight() {
		return mHeight;
	}

	public final int getWidth() {
		return mWidth;
	}

	/**
	 * Negative values become 0. Like every setter below, this marks the layout stale, so
	 * layoutGrid must run before the next draw or hit test.
	 */
	public final void setHeight(int height) {
		mHeight = clampNonNegative(height);
		laidOut = false;
	}

	/**
	 * Padding applies on both sides, so the content width is the width minus twice this value.
	 */
	public final void setHorContentPadding(int padding) {
		horPadding = clampNonNegative(padding);
		laidOut = false;
	}

	public final void setVerContentPadding(int padding) {
		verPadding = clampNonNegative(padding);
		laidOut = false;
	}

	public final void setWidth(int width) {
		mWidth = clampNonNegative(width);
		laidOut = false;
	}

	public final void setHorSpacing(int spacing) {
		horSpacing = clampNonNegative(spacing);
		laidOut = false;
	}

	public final void setVerSpacing(int spacing) {
		verSpacing = clampNonNegative(spacing);
		laidOut = false;
	}
}

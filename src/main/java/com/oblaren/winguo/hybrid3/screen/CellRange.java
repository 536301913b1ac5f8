/*
 * Inclusive rectangle of cell indices bound to a grid; moving it keeps its size, and it is valid
 * only inside the grid's last row and column.
 */
package com.oblaren.winguo.hybrid3.screen;

public class CellRange {
	final CellGrid grid;

	public final int left, top;

	public final int right, bottom;

	CellRange(CellGrid grid, int left, int top, int right, int bottom) {
		this.grid = grid;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	final CellRange moveTo(int newLeft, int newTop) {
		int startWidth = width();
		int startHeight = height();
		// Ends are inclusive, so a 2-wide range moved to left 3 gets right 3 + 2 - 1 = 4.
		int endX = newLeft + startWidth - 1;
		int endY = newTop + startHeight - 1;
		return new CellRange(grid, newLeft, newTop, endX, endY);
	}

	public final boolean equalsRange(CellRange range) {
		return (left == range.left) && (top == range.top)
				&& (right == range.right) && (bottom == range.bottom);
	}

	public final int height() {
		return bottom - top + 1;
	}

	/**
	 * Rejects inverted or off-grid ranges.
	 */
	public final boolean isValid() {
		return (left >= 0) && (left <= grid.maxColumn)
			&& (top >= 0) && (top <= grid.maxRow)
			&& (right >= 0) && (right <= grid.maxColumn) && (right >= left)
			&& (bottom >= 0) && (bottom <= grid.maxRow) && (bottom >= top);
	}

	public final int width() {
		return right - left + 1;
	}
}

/*
 * Grows a bounding box one edge at a time, keeping the smallest left and top and the largest right
 * and bottom it has seen.
 */
package com.oblaren.winguo.hybrid3.screen;

import android.graphics.Rect;

class BoundsTracker {
	final CellGrid grid;

	private int left, top, right, bottom;

	BoundsTracker(CellGrid grid) {
		this.grid = grid;

		// Inverted start values, so a tracker that is never fed yields left greater than right.
		left = Integer.MAX_VALUE;
		top = Integer.MAX_VALUE;
		right = -1;
		bottom = -1;
	}

	public void includeLeft(int newLeft) {
		left = (newLeft < left) ? newLeft : left;
	}

	public void includeTop(int newTop) {
		top = (newTop < top) ? newTop : top;
	}

	public void includeRight(int newRight) {
		right = (newRight > right) ? newRight : right;
	}

	public void includeBottom(int newBottom) {
		bottom = (newBottom > bottom) ? newBottom : bottom;
	}

	public CellRange toRange() {
		return new CellRange(grid, left, top, right, bottom);
	}

	public Rect toRect() {
		return new Rect(left, top, right, bottom);
	}
}

package com.oblaren.winguo.hybrid3.screen;

import android.graphics.Rect;
import android.view.View;

import java.util.LinkedList;

/**
 * Cell bounds must grow downward by row and rightward by column.
 */
public interface CellCallback {
	/**
	 * Gets the bounds of the specified cell.
	 */
	public void getCellBounds(GridCell cell, Rect bounds);

	/**
	 * Is the view currently movable?
	 */
	public boolean isMovable(View view);

	/**
	 * Called when the layout has changed.
	 */
	public void onLayoutChanged(LinkedList movedViews);
}

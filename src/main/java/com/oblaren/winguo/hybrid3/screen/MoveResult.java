/*
 * Records one relocation: the view plus its ranges before and after, collected into the batch
 * passed to onLayoutChanged.
 */
package com.oblaren.winguo.hybrid3.screen;

import android.view.View;

public class MoveResult {
	final CellGrid grid;

	public final View view;

	public final CellRange oldRange;

	public final CellRange newRange;

	MoveResult(CellGrid grid, View view, CellRange oldRange, CellRange newRange) {
		this.grid = grid;
		this.view = view;
		this.oldRange = oldRange;
		this.newRange = newRange;
	}
}

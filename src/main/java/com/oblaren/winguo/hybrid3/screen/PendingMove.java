/*
 * Remembers a displaced view and the range it held before its first move in a drag.
 */
package com.oblaren.winguo.hybrid3.screen;

import android.view.View;

class PendingMove {
	public final View view;
	
	public final CellRange range;
	
	final CellGrid grid;
	
	PendingMove(CellGrid grid, View view, CellRange range) {
		this.grid = grid;
		this.view = view;
		this.range = range;
	}
}

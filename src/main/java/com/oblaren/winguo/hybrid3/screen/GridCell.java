package com.oblaren.winguo.hybrid3.screen;

import android.view.View;

/**
 * A cell can be empty yet reserved; it is then neither free nor occupied.
 */
public final class GridCell {
	final CellGrid grid;

	// Object view the current cell belongs to.
	View view;

	// Whether the cell is reserved for the current drag.
	private boolean reserved;

	// Cell X in cell index.
	public final int x;

	// Cell Y in cell index.
	public final int y;

	/**
	 * x is the column index and y the row index, matching CellGrid.cellAt.
	 */
	GridCell(CellGrid grid, int x, int y) {
		this.grid = grid;
		this.view = null;
		this.reserved = false;

		this.x = x;
		this.y = y;

		// Repeats the field setup above; reset also clears the reservation.
		reset();
	}

	final void setReserved(boolean reserved) {
		this.reserved = reserved;
	}

	final void reset() {
		this.view = null;
		this.reserved = false;
	}

	final void setView(View view) {
		this.view = view;
	}

	/**
	 * Tests whether the cell is free.
	 * 
	 * @return true if the cell is empty and is not reserved.
	 */
	public boolean isFree() {
		return (view == null) && !reserved;
	}

	/**
	 * Tests whether the cell is occupied by an object view.
	 * 
	 * @return true if the cell are occupied by an object view.
	 */
	public boolean isOccupied() {
		return (view != null);
	}

	/**
	 * Returns the object view occupying the current cell.
	 * 
	 * @return The view occupying the current cell. If this cell is empty, it
	 *         returns null.
	 */
	public View getView() {
		return view;
	}
}

package com.oblaren.winguo.hybrid3.screen;

/**
 * moved stays true from a view's first displacement until it returns or the drag ends.
 */
class ViewRecord {
	// The owner of this record.
	final CellGrid grid;

	// Whether the view has been moved.
	public boolean moved;

	// The currently belonging range.
	public CellRange range;

	ViewRecord(CellGrid grid, CellRange range) {
		this.grid = grid;
		this.moved = false;
		this.range = range;
	}
}

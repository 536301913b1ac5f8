/*
 * Supplies the upward variant of the ChainMover hooks on a CellGrid. prepare derives a row reach
 * from the edge view's bottom row and the limit. findBlocker scans that many rows above a cell for
 * an occupied one. getBottomCells lists the edge view's top-row cells, and shiftView moves a view
 * up by the same reach.
 */
package com.oblaren.winguo.hybrid3.screen;

import android.view.View;

import java.util.LinkedList;

final class UpCellNavigator extends ChainMover {
	private int edgeOffset = -1;
	
	UpCellNavigator(CellGrid c, int limit) {
		super(c, limit);
		this.owner = c;
	}
	
	// Returns the start cell when no occupied cell lies within reach.
	@Override
	protected final GridCell findBlocker(GridCell start) {
		int col = start.x;
		// From start.y 5 with edgeOffset 2 the loop checks rows 4 and 3. It returns null as soon
		// as a row falls below 0.
		int stop = start.y - edgeOffset;
		
		for (int row=start.y-1; row>=stop; row--) {
			if (row < 0) { return null; }
			final GridCell next = owner.cellAt(col, row);
			if (next.isOccupied()) { return next; }
		}
		return start;
	}
	
	@Override
	protected final LinkedList getBottomCells(View edge) {
		final LinkedList list = new LinkedList();
		final CellRange range = ((ViewRecord) owner.viewRecords.get(edge)).range;
		for (int i=range.left; i<=range.right; i++) {
			final GridCell cell = owner.cellAt(i, range.top);
			list.add(cell);
		}
		return list;
	}
	
	@Override
	protected final void shiftView(View view, LinkedList affectedCells) {
		final CellRange range = ((ViewRecord) owner.viewRecords.get(view)).range;
		owner.relocateAndTrack(view, range.left, range.top - edgeOffset, affectedCells);
	}
	
	@Override
	protected final void prepare(View edge) {
		// With range.bottom 3 and limit 2, edgeOffset becomes 2. findBlocker and shiftView read
		// this value, and it is -1 until prepare runs.
		this.edgeOffset = ((ViewRecord) owner.viewRecords.get(edge)).range.bottom-limit+1;
	}
	
	final CellGrid owner;
}

/*
 * Supplies the leftward variant of the ChainMover hooks on a CellGrid. prepare derives a column
 * reach from the edge view's range and the limit. findBlocker scans that many columns left of a
 * cell for an occupied one. getBottomCells lists the edge view's left-column cells, and shiftView
 * moves a view left by the same reach.
 */
package com.oblaren.winguo.hybrid3.screen;

import android.view.View;

import java.util.LinkedList;

final class LeftCellNavigator extends ChainMover {
	private int edgeOffset = -1;
	
	LeftCellNavigator(CellGrid c, int limit) {
		super(c, limit);
		this.owner = c;
	}
	
	// Returns the start cell when no occupied cell lies within reach.
	@Override
	protected final GridCell findBlocker(GridCell start) {
		int row = start.y;
		// Reach is edgeOffset columns: from start.x 5 with edgeOffset 2 the loop checks columns 4
		// and 3. It returns null as soon as a column falls below 0.
		int stop = start.x - edgeOffset;
		
		for (int col=start.x-1; col>=stop; col--) {
			if (col < 0) { return null; }
			final GridCell next = owner.cellAt(col, row);
			if (next.isOccupied()) { return next; }
		}
		return start;
	}
	
	@Override
	protected final LinkedList getBottomCells(View edge) {
		final LinkedList list = new LinkedList();
		final CellRange range = ((ViewRecord) owner.viewRecords.get(edge)).range;
		for (int j=range.top; j<=range.bottom; j++) {
			final GridCell cell = owner.cellAt(range.left, j);
			list.add(cell);
		}
		return list;
	}
	
	@Override
	protected final void shiftView(View view, LinkedList affectedCells) {
		final CellRange range = ((ViewRecord) owner.viewRecords.get(view)).range;
		owner.relocateAndTrack(view, range.left - edgeOffset, range.top, affectedCells);
	}
	
	@Override
	protected final void prepare(View edge) {
		// With range.right 3 and limit 2, edgeOffset becomes 2. findBlocker and shiftView read the
		// value set here, and it is -1 until this runs.
		this.edgeOffset = ((ViewRecord) owner.viewRecords.get(edge)).range.right-limit+1;
	}
	
	final CellGrid owner;
}

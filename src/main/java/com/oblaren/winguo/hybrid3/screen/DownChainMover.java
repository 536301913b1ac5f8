/*
 * Pushes a view, and the views below it that are in the way, down past the limit row. prepare
 * fixes a single shift from the starting view so that its top lands at limit + 1, and every
 * chained view reuses that shift. findBlocker scans the rows each bottom cell would sweep, and
 * shiftView relocates the view through the grid so the move is recorded.
 */
package com.oblaren.winguo.hybrid3.screen;

import android.view.View;

import java.util.LinkedList;

final class DownChainMover extends ChainMover {
	final CellGrid grid;
	
	private int shift = -1;

	DownChainMover(CellGrid grid, int limit) {
		super(grid, limit);
		this.grid = grid;
	}

	@Override
	protected final GridCell findBlocker(GridCell cursor) {
		int blockCursor = cursor.x;
		int bottomEndY = cursor.y + shift;
		for (int j = cursor.y + 1; j <= bottomEndY; j++) {
			if (j > grid.maxRow) {
				// Running off the last row makes the whole chain move fail.
				cursor = null;
				break;
			}

			GridCell sibling = grid.cellAt(blockCursor, j);
			if (sibling.isOccupied()) {
				cursor = sibling;
				break;
			}
		}

		return cursor;
	}

	@Override
	protected final LinkedList getBottomCells(View movingView) {
		LinkedList bottomCells = new LinkedList();
		ViewRecord viewRecord = (ViewRecord) grid.viewRecords.get(movingView);
		CellRange range = viewRecord.range;
		for (int i = range.left; i <= range.right; i++) {
			GridCell origin = grid.cellAt(i, range.bottom);
			bottomCells.add(origin);
		}
		return bottomCells;
	}

	@Override
	protected final void shiftView(View movingView, LinkedList events) {
		ViewRecord viewRecord = (ViewRecord) grid.viewRecords.get(movingView);
		CellRange range = viewRecord.range;
		grid.relocateAndTrack(movingView, range.left, range.top + shift, events);
	}

	@Override
	protected final void prepare(View movingView) {
		ViewRecord viewRecord = (ViewRecord) grid.viewRecords.get(movingView);
		CellRange range = viewRecord.range;
		// Example: limit 2 and top 1 give shift 2, which moves the top to row 3.
		shift = (limit - range.top) + 1;
	}
}

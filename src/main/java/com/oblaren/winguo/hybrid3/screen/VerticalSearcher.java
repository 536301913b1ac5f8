package com.oblaren.winguo.hybrid3.screen;

import java.util.LinkedList;

class VerticalSearcher {
	final CellGrid grid;

	// The range origin.
	private final CellRange origin;

	// The last result.
	private CellRange result;

	// The searching direction.
	private Direction direction;

	private boolean done;

	// The searching step.
	private int step;

	VerticalSearcher(CellGrid grid, CellRange origin, Direction direction) {
		this.grid = grid;
		this.result = null;
		this.done = false;
		this.step = 0;
		this.origin = origin;
		this.direction = direction;
	}

	/**
	 * Tries the current searching step. It is a primitive operation of setting
	 * result.
	 * 
	 * @return 1 if a free range is found, 0 if none is found in this row, -1
	 *         if the searching is out of range.
	 */
	protected int tryStep() {
		// Is the step a negative value?
		if (step < 0) {
			return -1;
		}

		// If the range is invalid...
		if (!origin.isValid()) {
			// Abort the searching.
			return -1;
		}

		// An origin outside the grid ends the search at once. Step n shifts the origin n rows up
		// or down, and leaving the grid ends this direction.
		CellRange newRange;
		if (step == 0) {
			newRange = origin;
		} else {
			int offset = step;
			if (direction == Direction.up) {
				offset = -offset;
			}
			newRange = origin.moveTo(origin.left, origin.top + offset);
		}
		
		// If the step is greater than or equal to zero, but out of range...
		if (!newRange.isValid()) {
			// Abort the searching.
			return -1;
		}

		// Tries to find a free range from the current row.
		LinkedList searchers = new LinkedList();
		// Within the row, the left and right searchers alternate, so column offsets 0, 0, -1, +1,
		// -2, +2 are tried and the nearer column wins.
		HorizontalSearcher leftSearcher = new HorizontalSearcher(grid, newRange,
				Direction.left);
		searchers.add(leftSearcher);
		HorizontalSearcher rightSearcher = new HorizontalSearcher(grid,
				newRange, Direction.right);
		searchers.add(rightSearcher);

		while (!searchers.isEmpty()) {
			HorizontalSearcher s = (HorizontalSearcher) searchers.getFirst();
			searchers.removeFirst();

			result = s.nextRange();
			if (result != null) {
				// Done by finding a result.
				return 1;
			}

			if (!s.isDone()) {
				s.advance();
				searchers.addLast(s);
			}
		}

		// 0 means this row has no free range; the caller advances to the next row.
		return 0;
	}

	public final boolean isDone() {
		return done;
	}

	public final CellRange nextRange() {
		result = null;
		if (!done) {
			int tryResult = tryStep();
			if (tryResult < 0) {
				// Set the done state to true.
				done = true;
			} else if (tryResult == 0) {
				result = null;
			} else {
				result = this.result;
			}
		}
		return result;
	}

	public final void advance() {
		step++;
	}
}

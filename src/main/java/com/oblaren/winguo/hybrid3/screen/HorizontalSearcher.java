package com.oblaren.winguo.hybrid3.screen;

class HorizontalSearcher {
	final CellGrid grid;

	// The range origin.
	private final CellRange origin;

	// The last found origin.
	private CellRange result;

	// The searching direction.
	private Direction direction;

	private boolean done;

	// The searching step.
	private int step;

	HorizontalSearcher(CellGrid grid, CellRange origin, Direction direction) {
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
	 * @return 1 if a free range is found, 0 if the range is not free, -1 if
	 *         the searching is out of range.
	 */
	protected int tryStep() {
		// Is the step a negative value?
		if (step < 0) {
			return -1;
		}

		// Step n shifts the origin n columns left or right, and step 0 tests the origin itself.
		// Leaving the grid ends this direction, since later steps only go farther out.
		CellRange newRange;
		if (step == 0) {
			newRange = origin;
		} else {
			int offset = step;
			if (direction == Direction.left) {
				offset = -offset;
			}
			newRange = origin.moveTo(origin.left + offset, origin.top);
		}
		
		// If the step is greater than or equal to zero, but out of range...
		if (!newRange.isValid()) {
			// Abort the searching.
			return -1;
		}

		if (grid.isRangeFree(newRange)) {
			// Confirms the current result.
			result = newRange;
			// Done by finding a result.
			return 1;
		} else {
			// In range, but not free.
			return 0;
		}
	}

	public final boolean isDone() {
		return done;
	}

	/**
	 * Returns null both for a taken range and after the search ends; callers check isDone to tell
	 * the two apart.
	 */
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

	/**
	 * Callers advance only after a null result from a searcher that is not done.
	 */
	public final void advance() {
		step++;
	}
}

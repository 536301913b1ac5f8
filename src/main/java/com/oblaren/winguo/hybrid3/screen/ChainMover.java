package com.oblaren.winguo.hybrid3.screen;

import android.view.View;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

abstract class ChainMover {
	final CellGrid grid;

	/**
	 * How far could this chain move? The value is a cell coordinate.
	 */
	protected final int limit;

	protected ChainMover(CellGrid grid, int limit) {
		this.grid = grid;
		this.limit = limit;
	}

	/**
	 * Do prepare work before moving chained views.
	 * 
	 * @param movingView
	 *            The view that starts the chain.
	 */
	protected abstract void prepare(View movingView);

	/**
	 * Gets the cells of the view on the side it moves towards.
	 */
	protected abstract LinkedList getBottomCells(View view);

	/**
	 * Moves the view by the prepared shift.
	 * 
	 * @param movingView
	 *            The view to be moved.
	 * @param events
	 *            Gets the layout change events.
	 */
	protected abstract void shiftView(View movingView, LinkedList events);

	/**
	 * Tries to find the next cell.
	 * 
	 * @param cursor
	 *            The cell to search from.
	 * @return The occupied cell found, the cursor itself if the way is free,
	 *         or null if the search runs out of the grid.
	 */
	protected abstract GridCell findBlocker(GridCell cursor);

	private final boolean moveChain(View movingView, LinkedList events,
			HashSet relatives) {
		LinkedList bottomCells = getBottomCells(movingView);

		// Check every cell on the bottom...
		for (Iterator i = bottomCells.iterator(); i.hasNext();) {
			// Get the current cell.
			GridCell nextSeed = (GridCell) i.next();

			// Are there any obstacles?
			GridCell movingFurther = findBlocker(nextSeed);
			// The search ran out of the grid.
			// This chain move fails.
			if (movingFurther == null) {
				return false;
			}
			
			if (movingFurther == nextSeed) {
				// It simply means no chain move does occur on this cell.
				continue;
			}

			View chainedView = movingFurther.getView();
			if (!relatives.contains(chainedView)) {
				if (!moveChain(chainedView, events, relatives)) {
					return false;
				}
			} else {
				// Meeting a view already moved in this drag fails the whole chain.
				return false;
			}
		}

		// All bottom cells has been checked successfully.
		relatives.add(movingView);
		// Runs only after every view ahead has moved. Each shift clears its old cells, so shifting
		// the upper view first would let the lower view's shift wipe cells it had just taken.
		shiftView(movingView, events);
		return true;
	}

	/**
	 * Tries to move the view and its chained views.
	 * 
	 * @param movingView
	 *            The view to be moved.
	 * @param events
	 *            Gets the layout change events.
	 * @param relatives
	 *            Views already moved by a chain.
	 * @return true if the chain has been moved.
	 */
	public final boolean tryMove(View movingView, LinkedList events, HashSet relatives) {
		// prepare runs once per chain, so every chained view moves by the shift of the view that
		// started it.
		prepare(movingView);
		return moveChain(movingView, events, relatives);
	}
}

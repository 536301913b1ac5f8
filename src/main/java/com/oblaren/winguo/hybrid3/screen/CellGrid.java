package com.oblaren.winguo.hybrid3.screen;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * This class maintains the logical model of dragging views on the parent grid.
 */
public final class CellGrid {
	/**
	 * Result code of the latest resolveDrop: 0, 1 or 2, with 0x10 added when the drag range
	 * changed.
	 */
	public int lastResult = 0;

	// Maximum cell coordinates.
	final int maxRow, maxColumn;

	private final CellCallback callback;

	private final GridCell[][] cells;

	/**
	 * Maps each placed view to its ViewRecord. A view that was never placed has no entry.
	 */
	final HashMap viewRecords = new HashMap();

	/**
	 * Views displaced in the current drag, oldest first. Each one keeps the range it held before
	 * its first displacement.
	 */
	private final LinkedList pendingMoves = new LinkedList();

	/**
	 * Center of the previous drag rect. It is null until the first resolve after a reset.
	 */
	private Point lastPoint = null;

	/**
	 * Cells reserved for the current drag. It is null when the drag touches no cell.
	 */
	private CellRange currentRange = null;

	private CellRange previousRange = null;

	public CellGrid(int blockCountHeight, int blockCountWidth,
			CellCallback callback) {
		assert (blockCountHeight > 0);
		assert (blockCountWidth > 0);
		assert (callback != null);

		// Maxima are inclusive: a grid with 4 rows has maxRow 3.
		maxRow = blockCountHeight - 1;
		maxColumn = blockCountWidth - 1;

		this.callback = callback;

		// Indexed as [row][column]. Each GridCell gets x = column and y = row.
		cells = new GridCell[blockCountHeight][blockCountWidth];
		for (int i = 0; i < blockCountHeight; i++) {
			for (int j = 0; j < blockCountWidth; j++) {
				cells[i][j] = new GridCell(this, j, i);
			}
		}
	}

	/**
	 * x is the column and y the row. Values outside the grid throw ArrayIndexOutOfBoundsException.
	 */
	GridCell cellAt(int x, int y) {
		return cells[y][x];
	}

	/**
	 * Tries to find a free cell range near the specified range, searching
	 * rows upwards and downwards.
	 */
	private CellRange findFreeRange(CellRange bounds) {
		// Searchers are served round-robin, upward first, so row offsets are tried as 0, 0, -1,
		// +1, -2, +2 and the nearer row wins. A searcher that leaves the grid drops out. The
		// result is null when neither searcher finds a free range.
		LinkedList searchers = new LinkedList();

		VerticalSearcher upper = new VerticalSearcher(this, bounds, Direction.up);
		searchers.add(upper);
		VerticalSearcher lower = new VerticalSearcher(this, bounds, Direction.down);
		searchers.add(lower);

		CellRange result = null;
		while (!searchers.isEmpty()) {
			VerticalSearcher s = (VerticalSearcher) searchers.getFirst();
			searchers.removeFirst();

			result = s.nextRange();
			if (result != null) {
				break;
			}

			if (!s.isDone()) {
				s.advance();
				searchers.addLast(s);
			}
		}

		return result;
	}

	private final Direction directionBetween(Rect dragPoint, Rect touchPoint) {
		Direction direction;
		final int x = dragPoint.centerX();
		final int y = dragPoint.centerY();

		// If there's no previous drag point...
		if (lastPoint == null) {
			// Find out from touch point.
			int oldX = touchPoint.centerX();
			int oldY = touchPoint.centerY();
			int deltaX = x - oldX;
			int deltaY = y - oldY;
			int absX = Math.abs(deltaX);
			int absY = Math.abs(deltaY);
			lastPoint = new Point();
			lastPoint.x = oldX;
			lastPoint.y = oldY;
			if (absX >= absY) {
				// Horizontal direction.
				direction = deltaX > 0 ? Direction.left : Direction.right;
			} else {
				// Vertical direction.
				direction = deltaY > 0 ? Direction.up : Direction.down;
			}
		} else {
			// Measures motion since the previous drag center, and ties count as horizontal. Screen
			// y grows downward, so a negative deltaY means up.
			int deltaX = x - lastPoint.x;
			int deltaY = y - lastPoint.y;
			if (Math.abs(deltaX) >= Math.abs(deltaY)) {
				direction = deltaX < 0 ? Direction.left : Direction.right;
			} else {
				direction = deltaY < 0 ? Direction.up : Direction.down;
			}
		}

		return direction;
	}

	/**
	 * Assumes the view has a record and the new range lies inside the grid. Old cells are cleared
	 * before new ones are set, so cells shared by both ranges stay owned by the view.
	 */
	private MoveResult relocateView(View view, int newX, int newY) {
		ViewRecord record = (ViewRecord) viewRecords.get(view);

		CellRange oldRange = record.range;

		// Reset the old cells.
		for (int x = oldRange.left; x <= oldRange.right; x++) {
			for (int y = oldRange.top; y <= oldRange.bottom; y++) {
				cellAt(x, y).setView(null);
			}
		}

		CellRange newRange = oldRange.moveTo(newX, newY);

		// Set the new cells.
		for (int x = newRange.left; x <= newRange.right; x++) {
			for (int y = newRange.top; y <= newRange.bottom; y++) {
				cellAt(x, y).setView(view);
			}
		}

		record.range = newRange;

		return new MoveResult(this, view, oldRange, newRange);
	}

	/**
	 * Collects all the cells touching the specified rectangle.
	 */
	private LinkedList findCellsTouching(Rect point, BoundsTracker cellBounds, BoundsTracker pixelBounds) {
		assert point != null;
		assert cellBounds != null;
		assert pixelBounds != null;

		// Stays null when no cell intersects; callers treat null as "nothing touched".
		LinkedList touchedCells = null;
		Rect drawingRect = new Rect();
		for (int i = 0; i <= maxRow; i++) {
			for (int j = 0; j <= maxColumn; j++) {
				GridCell cell = cellAt(j, i);

				// The early exits below rely on cell bounds growing downward by row and rightward
				// by column. Rect.intersects does not count rects that only share an edge.
				callback.getCellBounds(cell, drawingRect);

				// If the range of Y is beyond the point, the search shall be
				// finished.
				if (point.bottom < drawingRect.top) {
					return touchedCells;
				}

				// If the point is below the current row, skip to the next
				// row.
				if (point.top > drawingRect.bottom) {
					break;
				}

				// If the rest of the row lies right of the point, skip to the
				// next row.
				if (point.right < drawingRect.left) {
					break;
				}

				// Skip cells lying left of the point.
				if (point.left > drawingRect.right) {
					continue;
				}

				// Match or not?
				if (Rect.intersects(point, drawingRect)) {
					if (touchedCells == null) {
						touchedCells = new LinkedList();
					}
					touchedCells.add(cell);

					// Both trackers grow to the union of every matched cell.
					pixelBounds.includeLeft(drawingRect.left);
					pixelBounds.includeRight(drawingRect.right);
					pixelBounds.includeTop(drawingRect.top);
					pixelBounds.includeBottom(drawingRect.bottom);

					cellBounds.includeLeft(j);
					cellBounds.includeRight(j);
					cellBounds.includeTop(i);
					cellBounds.includeBottom(i);
				}
			}
		}

		return touchedCells;
	}

	/**
	 * Only a view's first move in a drag is queued, so its PendingMove keeps the range it held
	 * before the drag began moving it.
	 */
	void relocateAndTrack(View view, int newX, int newY, LinkedList events) {
		// Relocate the view first.
		MoveResult result = relocateView(view, newX, newY);

		// Update the layout changing events.
		events.add(result);

		// If the view has not been marked as moved...
		if (!isMoved(view)) {
			// Add it to the pending move queue.
			pendingMoves.add(new PendingMove(this, view, result.oldRange));
			// Mark it as moved.
			setMoved(view, true);
		}
	}

	/**
	 * Affects all the GridCell objects in the specified CellRange by marking
	 * them as reserved or not reserved.
	 */
	private void setRangeReserved(CellRange range, boolean reserved) {
		assert range != null;

		// Reserved cells read as not free. This keeps searches and returning views out of the drag
		// range.
		for (int j = range.left; j <= range.right; j++) {
			for (int i = range.top; i <= range.bottom; i++) {
				cellAt(j, i).setReserved(reserved);
			}
		}
	}

	/**
	 * Tests whether the view being dragged is a simple drop.
	 */
	private boolean isSimpleDrop(Rect dragRect, Rect touchedRect, LinkedList cells, HashSet views) {
		// If multiple cells are touched...
		if (cells.size() != 1) {
			// A simple drop needs exactly one touched cell holding exactly one movable view. A
			// touched empty cell yields no views and fails here.
			return false;
		}

		// If multiple views are touched...
		if (views.size() != 1) {
			return false;
		}

		// Is the only view movable?
		for (Iterator i = views.iterator(); i.hasNext();) {
			View another = (View) i.next();
			if (!callback.isMovable(another)) {
				return false;
			}
		}

		// touchedRect is the union of cells that intersect dragRect, so an empty intersection
		// breaks that rule.
		Rect intersection = new Rect();
		intersection.set(touchedRect);
		if (!intersection.intersect(dragRect)) {
			throw new RuntimeException("Drag rect must intersect touching rect");
		}

		// The drop is simple if the intersection covers enough of the touched
		// rect.
		float threshold = 0.4f;
		// With a 100x80 touched rect, the overlap must be at least 40 wide and 32 high.
		float xThreshold = touchedRect.width() * threshold;
		float yThreshold = touchedRect.height() * threshold;
		return (Double.compare(intersection.width(), xThreshold) >= 0)
				&& (Double.compare(intersection.height(), yThreshold) >= 0);
	}

	/**
	 * Tries to find a nearby free range for the view.
	 * 
	 * @param blocked
	 *            The view to be placed elsewhere.
	 * @param events
	 *            Gets the layout change events.
	 * @return true if the view has been successfully moved to a free space.
	 */
	private boolean placeNearby(View blocked, LinkedList events) {
		// Assumes the view has a record. A successful move is queued for return like any chain
		// move.
		ViewRecord record = (ViewRecord) viewRecords.get(blocked);
		// Try to find a free range before and after the current range.
		CellRange nearbyRange = findFreeRange(record.range);
		if (nearbyRange != null) {
			relocateAndTrack(blocked, nearbyRange.left, nearbyRange.top, events);
			return true;
		}
		return false;
	}

	/**
	 * Tries each chain mover in turn until one of them moves the view.
	 */
	private boolean tryChainMove(View movingView, LinkedList movers, LinkedList events, HashSet visitedViews) {
		// Movers are tried in list order, and the first success ends the loop.
		for (Iterator i = movers.iterator(); i.hasNext();) {
			ChainMover mover = (ChainMover) i.next();
			if (mover.tryMove(movingView, events, visitedViews)) {
				return true;
			}
		}
		return false;
	}

	final boolean isRangeFree(CellRange range) {
		assert range != null;

		// The range must lie inside the grid. Reserved empty cells count as taken.
		for (int j = range.left; j <= range.right; j++) {
			for (int i = range.top; i <= range.bottom; i++) {
				if (!cellAt(j, i).isFree()) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Tests whether the range is available for the view.
	 */
	private boolean isRangeAvailableFor(CellRange range, View occupant) {
		assert range != null;

		for (int i = range.top; i <= range.bottom; i++) {
			for (int j = range.left; j <= range.right; j++) {
				GridCell cell = cellAt(j, i);

				// If the cell is occupied, but not the current view being
				// moved...
				if (!((cell.view == occupant) || cell.isFree())) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Moves all the views in the pending queue back to their previous owned
	 * ranges.
	 * 
	 * @param events
	 *            Gets all the layout change events.
	 * @param urgently
	 *            If the relocation is performed urgently, the pending
	 *            movements are retried until all views are back in their
	 *            owning ranges. Otherwise, the procedure stops after one pass
	 *            if any view can not come back to its owning range.
	 * @return true if all the pending views have returned to their ranges.
	 */
	private boolean flushPending(LinkedList events, boolean urgently) {
		LinkedList postponedViews = new LinkedList();

		// Each outer pass drains the queue once. Non-urgent callers stop after a single pass.
		while (true) {
			if (!pendingMoves.isEmpty()) {
				// Taken from the tail, so the most recently displaced view returns first.
				PendingMove pendingMove = (PendingMove) pendingMoves.getLast();
				pendingMoves.removeLast();
				
				View view = pendingMove.view;
				CellRange ownedRange = pendingMove.range;
				if (isRangeAvailableFor(ownedRange, view)) {
					// Perform the move by setting cell information.
					MoveResult moveResult = relocateView(view, ownedRange.left,
							ownedRange.top);
					events.add(moveResult);
					// Clearing the flag lets a later displacement queue the view again.
					setMoved(view, false);
				} else {
					// A pending move will be added to postponed views,
					// which will be added back to the pending move queue.
					postponedViews.add(pendingMove);
				}

				continue;
			}

			// Re-add all the postponed views to the pending move queue.
			while (!postponedViews.isEmpty()) {
				PendingMove view = (PendingMove) postponedViews.getFirst();
				postponedViews.removeFirst();
				// Moving the postponed list in order with addFirst restores the queue order:
				// failures C, B, A go back as A, B, C.
				pendingMoves.addFirst(view);
			}

			// Is the move queue empty?
			if (pendingMoves.isEmpty()) {
				// finished
				return true;
			}

			// unforced
			if (!urgently) {
				// Some views are still away from their owning ranges.
				return false;
			}
		}
	}

	/**
	 * Marks the view as moved or not moved. The marks are used to separate the
	 * moved views out of all views.
	 */
	private void setMoved(View view, boolean moved) {
		ViewRecord viewRecord = (ViewRecord) viewRecords.get(view);
		viewRecord.moved = moved;
	}

	/**
	 * Resolves the drop event according to previous or current drag rect.
	 */
	private int resolveDrop(Rect dragPoint, boolean previewOnly) {
		// Layout changing events.
		LinkedList events = new LinkedList();

		// The trackers are read only when some cell was touched. Otherwise they still hold their
		// empty start values.
		BoundsTracker cellBounds = new BoundsTracker(this);
		BoundsTracker pixelBounds = new BoundsTracker(this);

		LinkedList touchedCells = findCellsTouching(dragPoint, cellBounds, pixelBounds);

		CellRange newRange;
		Rect touchedRect = null;
		if (touchedCells != null) {
			newRange = cellBounds.toRange();
			touchedRect = pixelBounds.toRect();
		} else {
			newRange = null;
		}

		// Clean up the previous drag range.
		if (currentRange != null) {
			// Unreserving before reserving keeps cells shared by the old and new ranges reserved.
			setRangeReserved(currentRange, false);
		}

		// Reserve the newly touched range.
		if (newRange != null) {
			setRangeReserved(newRange, true);
		}

		// Whether the drag range has changed?
		boolean rangeChanged = false;

		// If the drag range has changed...
		if (((currentRange == null) && (newRange != null))
				|| ((currentRange != null) && (newRange == null))
				|| ((currentRange != null) && (newRange != null) && !currentRange.equalsRange(newRange))) {
			// Runs after the new reservation, so displaced views cannot return into cells the drag
			// now covers. An empty drag range forces every view back; otherwise views that still
			// cannot return stay displaced.
			if (newRange == null) {
				// If the drag range is invalid, bring all the pending views
				// back immediately.
				flushPending(events, true);
				rangeChanged = true;
			} else {
				// In other cases, try to keep all the pending views unmoved.
				flushPending(events, false);
				// The drag range has changed.
				rangeChanged = true;
			}
		}

		// The result variable is the return value of this method.
		int result;

		// If the dragging point touches no cells...
		if (touchedCells == null) {
			// Nothing is touched.
			result = 0;
		} else {
			// A set, so a view spanning several touched cells is counted once.
			HashSet views = new HashSet();
			for (Iterator i = touchedCells.iterator(); i.hasNext();) {
				GridCell cell = (GridCell) i.next();

				// If the touched cell is occupied...
				if (cell.isOccupied()) {
					views.add(cell.getView());
				}
			}

			// Is it a natural drop?
			if (isSimpleDrop(dragPoint, touchedRect, touchedCells, views)) {
				// Marks a natural drop.
				result = 2;
			} else {
				// If it is a preview, do nothing. Otherwise, occupied cells
				// would be moved.
				if (previewOnly) {
					result = 0;
				} else {
					// If any view has been touched...
					if (!views.isEmpty()) {
						// Initializes the chain movers.
						LeftCellNavigator leftNavigator = new LeftCellNavigator(this, newRange.left);
						// newRange is set here because views were found in touched cells.
						RightCellNavigator rightNavigator = new RightCellNavigator(this, newRange.right);
						UpCellNavigator upNavigator = new UpCellNavigator(this, newRange.top);
						DownChainMover bottomNavigator = new DownChainMover(this, newRange.bottom);

						// Order: the drag direction first, then its opposite, then the two
						// crosswise directions.
						LinkedList moves = new LinkedList();

						Direction direction = directionBetween(dragPoint, touchedRect);
						// Left...
						if (direction == Direction.left) {
							moves.add(leftNavigator);
							moves.add(rightNavigator);
							moves.add(upNavigator);
							moves.add(bottomNavigator);
						} else if (direction == Direction.right) {
							moves.add(rightNavigator);
							moves.add(leftNavigator);
							moves.add(upNavigator);
							moves.add(bottomNavigator);
						} else if (direction == Direction.up) {
							moves.add(upNavigator);
							moves.add(bottomNavigator);
							moves.add(leftNavigator);
							moves.add(rightNavigator);
						} else if (direction == Direction.down) {
							moves.add(bottomNavigator);
							moves.add(upNavigator);
							moves.add(leftNavigator);
							moves.add(rightNavigator);
						}

						// Shared across views, so a view already moved by an earlier chain is not
						// moved again.
						HashSet visitedViews = new HashSet();
						for (Iterator i = views.iterator(); i.hasNext();) {
							View view = (View) i.next();
							// If the view has not been touched and posted by a
							// previous move...
							if (!visitedViews.contains(view)) {
								// Tries to move the chained views.
								if (!tryChainMove(view, moves, events, visitedViews)) {
									// Tries to place this view somewhere else.
									placeNearby(view, events);
								}
							}
						}
					}

					// 1 is returned even when every move attempt failed.
					result = 1;
				}
			}
		}

		// Stored after the work above so the next call compares against this range.
		currentRange = newRange;

		if (lastPoint == null) {
			lastPoint = new Point();
		}

		// The next direction check measures motion from this center.
		lastPoint.set(dragPoint.centerX(), dragPoint.centerY());
		
		// Handle the layout changing events.
		if (!events.isEmpty()) {
			callback.onLayoutChanged(events);
			// Cleared after the callback returns, so a listener that keeps the list finds it
			// empty.
			events.clear();
		}

		if (rangeChanged) {
			// Example: a simple drop onto a new range returns 0x12.
			result |= 0x10;
		}

		lastResult = result;

		return result;
	}

	/**
	 * Unreserves the drag range and forgets the last point, so the next resolve derives direction
	 * from the touch rect.
	 */
	private void resetDragState() {
		// Clean up the previous drag range.
		if (currentRange != null) {
			setRangeReserved(currentRange, false);
			currentRange = null;
		}

		lastPoint = null;
	}

	/**
	 * Counts the total number of free cells.
	 */
	public final int countFreeCells() {
		int count = 0;
		for (int i = 0; i <= maxRow; i++) {
			for (int j = 0; j <= maxColumn; j++) {
				GridCell cell = cellAt(j, i);
				// Reserved empty cells are not counted.
				if (cell.isFree()) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Clears any leftover drag state first; otherwise it behaves like previewDrag.
	 */
	public final int beginDrag(Rect point, boolean previewOnly) {
		resetDragState();
		return resolveDrop(point, previewOnly);
	}

	/**
	 * Clears the list first. Returns 0 when there is no drag range, else the number of distinct
	 * views in it.
	 */
	public final int collectViews(LinkedList views) {
		views.clear();

		if (currentRange == null) {
			return 0;
		}

		for (int x = currentRange.left; x <= currentRange.right; x++) {
			for (int y = currentRange.top; y <= currentRange.bottom; y++) {
				GridCell cell = cellAt(x, y);
				if (cell.isOccupied()) {
					View view = cell.getView();
					if (!views.contains(view)) {
						views.add(view);
					}
				}
			}
		}

		return views.size();
	}

	public final CellRange getPreviousRange() {
		return previousRange;
	}

	public final CellRange findFreeRangeAt(int blockX, int blockY) {
		// A negative size means the whole grid. Example: blockX 2 and blockY 1 seek a free 2x1
		// range, starting from (0,0)-(1,0).
		int maxX = blockX < 0 ? maxColumn : blockX - 1;
		int maxY = blockY < 0 ? maxRow : blockY - 1;
		CellRange startRange = new CellRange(this, 0, 0, maxX, maxY);
		return findFreeRange(startRange);
	}

	/**
	 * Assumes the view was placed; an unknown view throws NullPointerException.
	 */
	public final CellRange getViewRange(View view) {
		ViewRecord record = (ViewRecord) viewRecords.get(view);
		return record.range;
	}

	/**
	 * Bounds are inclusive cells. Cells are assigned without checking for another owner, and any
	 * existing record is replaced.
	 */
	public final void placeView(View object, int x1, int y1, int x2, int y2) {
		assert object != null;
		for (int y = y1; y <= y2; y++) {
			for (int x = x1; x <= x2; x++) {
				GridCell cell = cellAt(x, y);
				cell.setView(object);
			}
		}

		viewRecords.put(object, new ViewRecord(this, new CellRange(this, x1, y1, x2, y2)));
	}

	public final int previewDrag(Rect dragPoint, boolean previewOnly) {
		return resolveDrop(dragPoint, previewOnly);
	}

	public final CellRange getCurrentRange() {
		return currentRange;
	}

	/**
	 * Displaced views keep their new ranges. They are handed to the caller most recently displaced
	 * first, and their flags are cleared. previousRange is saved before the reset nulls
	 * currentRange.
	 */
	public final void endDrag(LinkedList rollbackedViews) {
		previousRange = currentRange;
		resetDragState();

		while (!pendingMoves.isEmpty()) {
			PendingMove move = (PendingMove) pendingMoves.getLast();
			pendingMoves.removeLast();
			rollbackedViews.add(move.view);
			setMoved(move.view, false);
		}
	}

	public final boolean isRangeFreeAt(int x1, int y1, int x2, int y2) {
		CellRange range = new CellRange(this, x1, y1, x2, y2);
		return isRangeFree(range);
	}

	public final void drop() {
		settle();
	}

	/**
	 * A view that was never placed reads as not moved.
	 */
	public boolean isMoved(View view) {
		return (viewRecords.get(view) == null) ? false : ((ViewRecord) viewRecords.get(view)).moved;
	}

	/**
	 * Forces every displaced view back and reports the moves.
	 */
	public final void settle() {
		resetDragState();

		LinkedList events = new LinkedList();
		flushPending(events, true);
		// Handle the layout changing events.
		if (!events.isEmpty()) {
			callback.onLayoutChanged(events);
			events.clear();
		}
	}

	/**
	 * Returns the first found view in the current range.
	 */
	public final View getFirstView() {
		// Scans column by column, top to bottom within each column.
		if (currentRange != null) {
			for (int i = currentRange.left; i <= currentRange.right; i++) {
				for (int j = currentRange.top; j <= currentRange.bottom; j++) {
					GridCell cell = cellAt(i, j);
					if (cell.isOccupied()) {
						return cell.getView();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns a list of all the free single-cell ranges.
	 */
	public final LinkedList getAllFreeSingleCellRange() {
		LinkedList range = new LinkedList();
		for (int i = 0; i <= maxRow; i++) {
			for (int j = 0; j <= maxColumn; j++) {
				if (cellAt(j, i).isFree()) {
					range.add(new CellRange(this, j, i, j, i));
				}
			}
		}
		return range;
	}

	/**
	 * True when no view has a record, whatever the reservations.
	 */
	public final boolean isEmpty() {
		return viewRecords.isEmpty();
	}

	/**
	 * Reserved empty cells count as filled.
	 */
	public final boolean isFull() {
		for (int i = 0; i <= maxRow; i++) {
			for (int j = 0; j <= maxColumn; j++) {
				if (cellAt(j, i).isFree()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Grid cells keep their views and reservations.
	 */
	public final void onDestroy() {
		pendingMoves.clear();
		viewRecords.clear();
	}

	/**
	 * Assumes the view was placed. reset also clears any reservation on its cells.
	 */
	public final void removeView(View sourceView) {
		assert sourceView != null;

		// Reset the old cells.
		ViewRecord viewRecord = (ViewRecord) viewRecords.get(sourceView);
		CellRange range = viewRecord.range;
		for (int x = range.left; x <= range.right; x++) {
			for (int y = range.top; y <= range.bottom; y++) {
				GridCell cell = cellAt(x, y);
				cell.reset();
			}
		}

		viewRecords.remove(sourceView);
	}

	/**
	 * Strips the 0x10 range-changed flag from a resolve result: 0x12 gives 2.
	 */
	public static final int lowNibble(int b) {
		return b & 0x0F;
	}

}

/*
 * Turns a grid's layout changes into on-screen motion: cell bounds and view moves are computed
 * from the screen's cell offsets and the CellLayoutSpec. Each MoveResult animates its view from
 * the old to the new top-left cell. Views the grid marks as moved then wobble indefinitely. The
 * screen's tempList and animators map are shared state: tempList blocks isMovable during a move,
 * and animators holds each view's wobble so the next change cancels it.
 */
package com.oblaren.winguo.hybrid3.screen;

import android.graphics.Rect;
import android.view.View;

import com.oblaren.winguo.hybrid3.obj.OverlapListener;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.LinkedList;

class ReorderAnimator implements CellCallback {
	
	ReorderAnimator(PlaceableScreen2 screen) {
		this.screen = screen;
	}
	
	@Override
	public void getCellBounds(GridCell cell, Rect r) {
		final ScreenEnv env = screen.getScreenEnv();
		final CellLayoutSpec cellSpec = env.getCellLayoutSpec();
		// Example: cellOffsetLeft 10, calculateCellLeft 40 and cell width 60 give left 50 and
		// right 110.
		final int ORIGIN_LEFT = screen.cellOffsetLeft + cellSpec.calculateCellLeft(cell.x);
		final int ORIGIN_TOP = screen.cellOffsetTop + cellSpec.calculateCellTop(cell.y);
		
		r.left = ORIGIN_LEFT;
		r.top = ORIGIN_TOP;
		r.right = ORIGIN_LEFT + cellSpec.getCellWidth();
		r.bottom = ORIGIN_TOP + cellSpec.getCellHeight();
	}
	
	@Override
	public void onLayoutChanged(LinkedList changes) {
		// Running animations are cancelled before the null check, so a null list still stops them.
		screen.cancelAnimations();
		if (changes == null) {
			return;
		}
		
		// c counts processed changes so the last one can be detected.
		int c = 0;
		
		for (Object obj : changes) {
			++c;
			
			final MoveResult mr = (MoveResult) obj;
			final ScreenEnv env = screen.getScreenEnv();
			final CellLayoutSpec cellSpec = env.getCellLayoutSpec();
			// Start and end positions take the top-left cell of the old and new range, minus
			// occupant padding, as absolute x and y values.
			final int FROM_X = screen.cellOffsetLeft + cellSpec.calculateCellLeft(mr.oldRange.left) - cellSpec.getCellOccupantPaddingLeft();
			final int FROM_Y = screen.cellOffsetTop + cellSpec.calculateCellTop(mr.oldRange.top) - cellSpec.getCellOccupantPaddingTop();

			final int TO_X = 
					screen.cellOffsetLeft + 
					cellSpec.calculateCellLeft(mr.newRange.left) -
					cellSpec.getCellOccupantPaddingLeft();
			
			final int TO_Y = 
					screen.cellOffsetTop + 
					cellSpec.calculateCellTop(mr.newRange.top) -
					cellSpec.getCellOccupantPaddingTop();
			
			final View view = mr.view;
			
			// A placeholder animator is stored when the view has none, so the cancel always has a
			// target; otherwise this stops a wobble left by an earlier change.
			if (!screen.animators.containsKey(view)) { screen.animators.put(view, new ObjectAnimator()); }
			((ObjectAnimator) screen.animators.get(view)).cancel();
			
			final ObjectAnimator xMover = new ObjectAnimator();
			xMover.setPropertyName("x");
			xMover.setTarget(mr.view);
			xMover.setFloatValues(FROM_X, TO_X);
			xMover.setDuration(200);
			xMover.addListener(new MoveTargetRemover(this));
			
			final ObjectAnimator yMover = new ObjectAnimator();
			yMover.setPropertyName("y");
			yMover.setTarget(mr.view);
			yMover.setFloatValues(FROM_Y, TO_Y);
			yMover.setDuration(200);
			
			// Only the last change's y animator reports the end, so the screen is redrawn
			// once per batch. All moves last 200 ms.
			if (c == changes.size()) {
				yMover.addListener(new MoveEndCallback(this));
			}
			
			// The view is added before the start, so isMovable skips it until the x animator
			// ends.
			screen.tempList.addLast(view);
			xMover.start();
			yMover.start();
			
			// The wobble runs 3 pixels either side of the target, on x when x changed, otherwise
			// on y. It repeats every 520 ms after a 150 ms delay and replaces the map entry.
			final boolean flicker = screen.cellGrid.isMoved(mr.view);
			
			if (flicker) {
				final ObjectAnimator flickerAnim = new ObjectAnimator();
				screen.animators.put(view, flickerAnim);
				
				if (FROM_X != TO_X) {
					flickerAnim.setPropertyName("x");
					flickerAnim.setTarget(mr.view);
					flickerAnim.setFloatValues(TO_X - 3, TO_X + 3, TO_X - 3);
					flickerAnim.setDuration(520);
					flickerAnim.setRepeatCount(ObjectAnimator.INFINITE);
					flickerAnim.setStartDelay(150);
				} else {
					flickerAnim.setPropertyName("y");
					flickerAnim.setTarget(mr.view);
					flickerAnim.setFloatValues(TO_Y - 3, TO_Y + 3, TO_Y - 3);
					flickerAnim.setDuration(520);
					flickerAnim.setRepeatCount(ObjectAnimator.INFINITE);
					flickerAnim.setStartDelay(150);
				}
				flickerAnim.start();
			}
		}
	}
	
	@Override
	public boolean isMovable(View view) {
		// Only OverlapListener views that are not mid-move qualify.
		return (view instanceof OverlapListener) && (!screen.tempList.contains(view));
	}
	
	final PlaceableScreen2 screen;
}

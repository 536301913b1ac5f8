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
	public void layoutCellRect(GridCell cell, Rect r) {
		final ScreenEnv env = screen.getScreenEnv();
		final CellLayoutSpec cellSpec = env.getCellLayoutSpec();
		// The rectangle is in screen coordinates. For example, origin 10, cell left 80 and width
		// 60 give left 90 and right 150.
		final int ORIGIN_LEFT = screen.cellOriginX + cellSpec.calculateCellLeft(cell.x);
		final int ORIGIN_TOP = screen.cellOriginY + cellSpec.calculateCellTop(cell.y);
		
		r.left = ORIGIN_LEFT;
		r.top = ORIGIN_TOP;
		r.right = ORIGIN_LEFT + cellSpec.getCellWidth();
		r.bottom = ORIGIN_TOP + cellSpec.getCellHeight();
	}
	
	@Override
	public void animateMoves(LinkedList changes) {
		// This runs even for a null list.
		screen.beginReorder();
		if (changes == null) {
			return;
		}
		
		int c = 0;
		
		for (Object obj : changes) {
			++c;
			
			final MoveResult mr = (MoveResult) obj;
			final ScreenEnv env = screen.getScreenEnv();
			final CellLayoutSpec cellSpec = env.getCellLayoutSpec();
			// The view's x and y sit the occupant padding before the cell's left and top, so both
			// ends of the move subtract it.
			final int FROM_X = screen.cellOriginX + cellSpec.calculateCellLeft(mr.oldRange.left) - cellSpec.getCellOccupantPaddingLeft();
			final int FROM_Y = screen.cellOriginY + cellSpec.calculateCellTop(mr.oldRange.top) - cellSpec.getCellOccupantPaddingTop();

			final int TO_X = 
					screen.cellOriginX + 
					cellSpec.calculateCellLeft(mr.newRange.left) -
					cellSpec.getCellOccupantPaddingLeft();
			
			final int TO_Y = 
					screen.cellOriginY + 
					cellSpec.calculateCellTop(mr.newRange.top) -
					cellSpec.getCellOccupantPaddingTop();
			
			final View view = mr.view;
			
			// The placeholder makes get non-null. Cancelling stops a shake left from an earlier
			// pass.
			if (!screen.itemAnimators.containsKey(view)) { screen.itemAnimators.put(view, new ObjectAnimator()); }
			screen.itemAnimators.get(view).cancel();
			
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
			
			// Only the last change's y animator reports the end, so onReorderAnimationEnd runs
			// once per batch. All moves last 200 ms.
			if (c == changes.size()) {
				yMover.addListener(new MoveEndCallback(this));
			}
			
			// The view is added before the start, so isReorderable skips it until the x animator
			// ends.
			screen.movingItems.addLast(view);
			xMover.start();
			yMover.start();
			
			final boolean flicker = screen.reorderState.isDisplaced(mr.view);
			
			if (flicker) {
				final ObjectAnimator flickerAnim = new ObjectAnimator();
				// It is stored so that the next pass cancels it. It wobbles ±3 px about the target
				// on the axis that moved, or on y when x is unchanged.
				screen.itemAnimators.put(view, flickerAnim);
				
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
			}
		}
	}
	
	@Override
	public boolean isReorderable(View view) {
		return (view instanceof OverlapListener) && (!screen.movingItems.contains(view));
	}
	
	final PlaceableScreen2 screen;
}

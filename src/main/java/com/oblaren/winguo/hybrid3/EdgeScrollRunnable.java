/*
 * Runs after DragController's 450 ms delay once a drag has stayed in an edge zone. Direction 0
 * scrolls the workspace left, 2 shows the delete zone, and any other value scrolls right; each
 * then reports onEdgeScrollEnd for that edge. Afterwards it settles and lays out the stored screen
 * and returns the controller to idle, so a new edge scroll can be scheduled.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.screen.PlaceableScreen2;

class EdgeScrollRunnable implements Runnable {
	private boolean isRunning;
	int direction;
	PlaceableScreen2 screen;
	final DragController controller;
	EdgeScrollRunnable(DragController ctrl){ controller =ctrl;}
	@Override
	public void run() {
        // Scroll toward the edge the drag stays on.
        
		isRunning = true;
		
        Workspace paramWorkspace = controller.workspace;
        if ( paramWorkspace != null ) {
        	if ( direction == 0 ) {
        		paramWorkspace.scrollLeftSide(true);
        		if ( controller.dragListener != null ) {
        			controller.dragListener.onEdgeScrollEnd(0);
        		}
        	} else if (direction == 2 ) {
        		paramWorkspace.showDeleteZone();
        		
        		if ( controller.dragListener != null ) {
        			controller.dragListener.onEdgeScrollEnd(2);
        		}
        	} else {
        		paramWorkspace.scrollRightSide(true);
        		
        		if ( controller.dragListener != null ) {
        			controller.dragListener.onEdgeScrollEnd(1);
        		}
        	}
        	
        	// The controller sets screen only for directions 0 and 1, so a direction 2 run reuses
        	// whatever screen a previous left or right scroll stored.
        	if ( screen != null ) {
        		screen.settle();
        		screen.requestLayout();
        	}
        	
        	// The state is reset only when a workspace exists. With a null workspace it stays
        	// active, and onTouchEvent schedules nothing new until resetEdgeScroll runs.
        	controller.edgeScrollState = DragController.STATE_IDLE;
        }
		
        isRunning = false;
	}

	void setDirection(int dir) {
		this.direction = dir;
	}
}

/*
 * Gesture callbacks that decide HandwriteTouchHandler's undecided gestures by writing its state
 * fields directly. onDown moves state 0 to 1 and schedules a 500 ms long-press timeout, and
 * onShowPress moves 1 to 6. A scroll that travels farther than shortFlingDistance from the down
 * point replays the buffer as handwriting and locks the gesture. A short fling, a tap or a long
 * press replays it to the activity through cancelGesture.
 */
package com.oblaren.gfw.candybar.core;

import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Iterator;

class GestureListener extends GestureDetector.SimpleOnGestureListener {
	final HandwriteTouchHandler touchHandler;
	
	GestureListener(HandwriteTouchHandler handler) {
    	this.touchHandler = handler;
	}

	/**
	 * Straight-line distance between the two events; from (0,0) to (30,40) it is 50.
	 */
	private float distanceBetween(MotionEvent e1, MotionEvent e2) {
        final float dx = e1.getX() - e2.getX();
        final float dy = e1.getY() - e2.getY();
        return FloatMath.sqrt(dx * dx + dy * dy);
    }

    @SuppressWarnings("rawtypes")
	@Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		 // Acts only before the decision, in state 1 or 6, and while unlocked.
		 if ((touchHandler.gestureState == 1 || touchHandler.gestureState == 6) &&
	        touchHandler.gestureLocked == false) {
	        
	        if (touchHandler.capturing) {
	            if (distanceBetween(e1, e2) > touchHandler.shortFlingDistance) {
	                for (Iterator it = touchHandler.pendingEvents.iterator() ; it.hasNext() ; ) {
	                    touchHandler.dispatchEvent((MotionEvent) it.next(), true);
	                }
	                
	                touchHandler.pendingEvents.clear();
	                
	                touchHandler.capturing = false;
	                touchHandler.forwarding = false;
	                touchHandler.handwriting = true;
	                // Locking keeps handwriting mode across later ACTION_DOWNs, so further strokes
	                // skip hit testing until cancelGesture or the idle-timer reset clears the
	                // lock.
	                touchHandler.gestureLocked = true;
	                touchHandler.gestureState = 0;
	                
	                touchHandler.longPressHandler.removeMessages(1);
	            }
	        }
	    }
		 
		 return true;
    }
	
	@SuppressWarnings({ "rawtypes", "unused" })
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if ((touchHandler.gestureState == 1 || touchHandler.gestureState == 6)) {
	            // A fling that travelled no farther than shortFlingDistance is treated as not
	            // writing.
	            if (distanceBetween(e1, e2) <= touchHandler.shortFlingDistance) {
	                touchHandler.cancelGesture();
	            }
	        }
			
			return true;
	}
	
    @Override
    public void onLongPress(MotionEvent e) {
    	touchHandler.cancelGesture();
    }

    @Override
    public void onShowPress(MotionEvent e) {
    	if (touchHandler.gestureState == 1) {
			touchHandler.gestureState = 6;
        }
     }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
    	touchHandler.cancelGesture();
    	return false;
    }

    @SuppressWarnings("rawtypes")
	@Override
	public boolean onDown(MotionEvent e) {
        if ( touchHandler.gestureState == 0) {
        	touchHandler.gestureState = 1;
            // Message 1 goes to TouchLongPressHandler, which cancels only if the state is still 1
            // or 6 when it runs.
            touchHandler.longPressHandler.sendEmptyMessageDelayed(1, 500);
        }
        return false;
    }
}

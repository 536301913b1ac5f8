/*
 * Routes touches for the popup surface. Each gesture is decided at ACTION_DOWN: it is buffered
 * while undecided, forwarded to the activity's window, or drawn as handwriting on the render
 * target and reported to the host. A touch is a candidate when the host's handwrite bounds contain
 * it, or its target view does, or, failing both, a handwriting child of its content group.
 * GestureListener, TouchLongPressHandler and TouchResetHandler read and write its package-private
 * fields to settle the gesture and to end the session after idleDelay. Nothing is handled while
 * paused or until setRenderTarget supplies a target.
 */
package com.oblaren.gfw.candybar.core;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.graphics.Rect;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.oblaren.gfc.GBMiscUtils.config.GBHWConfig;
import com.oblaren.gfw.candybar.external.RenderTarget;
import com.oblaren.gfw.candybar.external.SurfaceHost;

import java.util.Iterator;
import java.util.LinkedList;

public final class HandwriteTouchHandler implements SurfaceHost {

	/**
	 * Message 0 runs idleDelay ms after a stroke ends; it resets state and reports a null
	 * recognition result.
	 */
	final private Handler handler = new TouchResetHandler(this);
	final HandwriteHost host;
	final private boolean ignoreHitTest;
	
    final TouchLongPressHandler longPressHandler;
    /**
     * Threshold compared with event-to-event distances in view coordinates; movement beyond it
     * counts as writing.
     */
    final float shortFlingDistance;
    @SuppressWarnings("rawtypes")
	final LinkedList pendingEvents  = new LinkedList();
    /**
     * Null before setRenderTarget and after release; in both cases handleTouch handles nothing.
     */
    RenderTarget listener;
    
	boolean capturing = false;
	/**
	 * Forwarding is the starting mode, so events pass to the activity until the first decision.
	 */
	boolean forwarding = true;
	boolean handwriting = false;
	boolean gestureLocked = false;
    private boolean paused = false;
    private final int[] mLocation = new int[2];
    /**
     * Stays 0 until setBrushValue sets it, in which case the reset message is queued with no delay
     * after each stroke.
     */
    private int  idleDelay = 0;
    private final GestureDetector gestureDetector;

    /**
     * 0 means idle, 1 follows onDown, 6 follows onShowPress; cancelGesture, promotion to
     * handwriting and reset set it back to 0.
     */
    int gestureState = 0;
    private Activity activity;
    
    
    
    public HandwriteTouchHandler(Activity activity, HandwriteHost host, boolean ignoreHitTest) {
    	assert(host != null);
    	
    	this.activity = activity;
    	this.host = host;
    	this.ignoreHitTest = ignoreHitTest;
    	this.shortFlingDistance = GBHWConfig.getShortFlingDistance(activity);
    	
    	// Bound to the main looper, where the 500 ms long-press timeout runs.
    	longPressHandler = new TouchLongPressHandler(this, activity);
    	gestureDetector = new GestureDetector(activity,  new GestureListener(this));
    }
    
	private View findHandwriteTarget(ViewGroup parent, int x, int y) {
		for (int i = 0, c = parent.getChildCount(); i < c;) {
			final View child = parent.getChildAt(i++);
			if (child instanceof AppWidgetHostView) {
				if (hitView(child, x, y)) {
					// Only widgets from the customize package take handwriting.
					final AppWidgetHostView host = (AppWidgetHostView) child;
					final String name = host.getAppWidgetInfo().provider.getPackageName();
					if (name.startsWith("com.oblaren.customize")) {
						return hitVoiceRegion(host, x, y) ? null : child;
					}
				}
			} else if (child.getClass().getName().endsWith("HandwriteRegion")) {
                if ( !hitView(child, x, y) ) {
                    continue;
                } else {
                    if (child instanceof ViewGroup) {
                        return hitVoiceRegion((ViewGroup) child, x, y) ? null : child;
                    } else {
                        return child;
                    }
                }
            }
		}
		return null;
	}
	
    /**
     * Non-handwriting events are dropped after release clears the activity.
     */
    void dispatchEvent(MotionEvent event, boolean handwriting) {
        if (handwriting) {
            handleHandwriting(event);
        } else if (this.activity != null) {
            dispatchToActivity(event);
        }
    }
	
   private boolean isViewHit(View view, MotionEvent event) {
		return  hitView(view, (int)event.getRawX(),  (int)event.getRawY());
    }
    
    private boolean hitVoiceRegion(ViewGroup host, int x, int y) {
        final View view = host.findViewWithTag("handwriteregion_voice");
        return (view == null) ? false : hitView(view, x, y);
    }
	
	/**
	 * Replays the buffer to the activity, switches to forwarding for the rest of the gesture, and
	 * clears the lock, the state and the pending long-press message.
	 */
	final void cancelGesture() {
		for (Iterator it = pendingEvents.iterator() ; it.hasNext() ; ) {
			dispatchEvent((MotionEvent) it.next(),  false);
		}
		
		pendingEvents.clear();
		
		capturing = false;
		forwarding = true;
		handwriting = false;
		gestureLocked = false;
		gestureState = 0;
		
		longPressHandler.removeMessages(1);
	}
	
	/*********************************************************************************************/
	/* Event handling                                                                            */
	/*********************************************************************************************/
	
	private void handleHandwriting(MotionEvent event) {
		// The render target draws the stroke before the host callbacks run.
		if (this.listener != null) {
			listener.handleTouch(event);
		}
		
        final float x = event.getX();
        final float y = event.getY();
        
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            host.onTouchDown((int)x, (int)y, null);
            handler.removeMessages(0);
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            host.onTouchMove((int)x, (int)y, null);
            break;
        }
        case MotionEvent.ACTION_UP: {
            host.onTouchUp((int)x, (int)y, null);
            handler.removeMessages(0);
            // The timer is restarted, so the session ends idleDelay ms after the last lift.
            handler.sendEmptyMessageDelayed(0, idleDelay);
            break;
        }
        }
    }

	/** @return Whether the event has been handled */
    private final boolean handleTouch(MotionEvent event) {
       // Returns false while paused, without a render target, or when no mode flag is set, so the
       // caller can let the event go elsewhere.
       boolean handled = true;
       int actionMasked = event.getActionMasked();
       if (!paused && listener != null) {
	   switch (actionMasked) {
        case MotionEvent.ACTION_DOWN:
        	if (gestureLocked == false) {
	            forwarding = false;
	            handwriting = false;
	            capturing = false;
	            
	            pendingEvents.clear();
	            
	            if (ignoreHitTest || isTouchInTarget(event)) {
	                capturing = true;
	            } else {
	                forwarding = true;
	            }
	        }
            
            break;
            
        default:
            break;
        }

		if (capturing) {
			pendingEvents.add(MotionEvent.obtain(event));
			gestureDetector.onTouchEvent(event);
		} else if (forwarding) {
			dispatchEvent(event, false);
		} else if (handwriting) {
			dispatchEvent(event, true);
		} else {
			handled = false;
		}
       } else {
    	   handled = false;
       }
		return handled;
    }
	
	private boolean isTouchInTarget(MotionEvent event) {
		boolean result = false;
		// Precedence: explicit bounds first, then a shown target view, then a scan of the content
		// group.
		Rect bounds = host.getHandwriteBounds();
		if (bounds != null) {
			result = bounds.contains((int)event.getRawX(), (int)event.getRawY());
		} else {
			View targetView = host.getTargetView();
			if (targetView != null && targetView.isShown()) {
				result = isViewHit(targetView, event);
			}  else {  
				result = isTouchOnTarget(event);
			}
		}
        return result;
    }
	
	private boolean isTouchOnTarget(MotionEvent event) {
		boolean result = false;
        
        try {
        	// Any exception during the scan is swallowed and counts as a miss.
        	ViewGroup group = host.getContentGroup();
            if (group != null) {
                result = findHandwriteTarget(group,
                			(int)event.getRawX(),  (int)event.getRawY()) != null;
            }
        } catch (Exception cause) {}
        
        return result;
	}
	
	/**
	 * Follows the same steps as Activity.dispatchTouchEvent, without calling it: onUserInteraction
	 * on ACTION_DOWN, then the window, then the activity's onTouchEvent if the window did not
	 * consume the event.
	 */
	private boolean dispatchToActivity(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.onUserInteraction();
		}
		return activity.getWindow().superDispatchTouchEvent(event)  ?  true
			: activity.onTouchEvent(event);
	}
	
	/**
	 * Screen coordinates with half-open bounds: at left 100 and width 50, x 149 hits and 150 does
	 * not. An animating view counts even when it is not VISIBLE.
	 */
	private boolean hitView(View view, int x, int y) {
		int[] location = this.mLocation;
		view.getLocationOnScreen(location);
		final int l = location[0];
		final int t = location[1];
		final int w = view.getWidth();
		final int h = view.getHeight();
		
		return  (view.getVisibility() == View.VISIBLE || view.getAnimation() != null) &&
				(x >= l && x < l + w) &&  (y >= t && y < t + h);
	}
	

	@Override
    public void setRenderTarget(RenderTarget rt) {
	    this.listener = rt;
    }

	@Override
    public boolean onTouch(MotionEvent event) {
	    return this.handleTouch(event);
    }

	@Override
    public void release() {
	    // After release, handleTouch handles nothing and non-handwriting events are no longer
	    // dispatched.
	    this.listener = null;
	    this.activity = null;
    }

    public void pause() {
	    this.paused = true;
    }
	
	/**
	 * Returns to forwarding and cancels both timers; buffered events are discarded without replay.
	 */
	protected void reset() {
        capturing = false;
        handwriting = false;
        forwarding = true;
        gestureLocked = false;
        pendingEvents.clear();
        gestureState = 0;
        
        this.longPressHandler.removeMessages(1);
        this.handler.removeMessages(0);
    }

    public void resume() {
	    this.paused = false;
    }

	@Override
    public void setBrushValue(int settings) {
		// The value is used as the idle delay in milliseconds for the reset message.
		this.idleDelay = settings;
    }
	
}

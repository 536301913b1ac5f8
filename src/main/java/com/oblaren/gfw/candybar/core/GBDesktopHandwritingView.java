/*
 * Decides, gesture by gesture, whether touches on this full-screen view are handwriting or
 * ordinary touches for the activity underneath. On ACTION_DOWN, handleTouch hit-tests the host's
 * content group, and a hit starts capturing: copies of the events are buffered while the gesture
 * detector watches them. A scroll replays the buffer as handwriting through the selected stroke
 * painter and the host's touch callbacks, while a tap or long press replays it to the activity
 * instead. After each stroke's ACTION_UP an idle timer starts; when it fires, the view resets and
 * reports a null recognition result to the host. Settings choose the painter and the idle delay,
 * and they are applied again on every change notification while the view is attached.
 */
package com.oblaren.gfw.candybar.core;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.oblaren.gfc.GBHWSettings.HandwritingSettings;
import com.oblaren.gfc.GBHWSettings.SettingsListener;
import com.oblaren.gfc.handwriting.BasePainter;
import com.oblaren.gfc.handwriting.FadingStrokePainter;
import com.oblaren.gfc.handwriting.PlainStrokePainter;

import java.util.Iterator;
import java.util.LinkedList;

public final class GBDesktopHandwritingView extends View {

	/**
	 * When true, every ACTION_DOWN starts capturing without hit-testing the content group.
	 */
	private boolean ignoreHitTest;
    private GestureDetector gestureDetector;
    private ViewLongPressHandler longPressHandler;
    /**
     * Copies of the current gesture's events, made with MotionEvent.obtain, held while capturing
     * so they can be replayed in order either as handwriting or to the activity.
     */
    private LinkedList pendingEvents;
    /**
     * Gesture phase read by ViewLongPressHandler, which cancels only in states 1 and 6; this class
     * only ever sets it back to 0.
     */
    int gestureState;
    /**
     * While true, dispatchTouchEvent hands every event straight to the activity and reports it as
     * not consumed.
     */
    private boolean paused;
    private boolean locked;

    /**
     * Reused buffer for getLocationOnScreen, so hit tests do not allocate.
     */
    private int[] mLocation;
    private HandwritingSettings settings;
    private Handler handler;
    /**
     * Milliseconds the pen must rest after an ACTION_UP before the session ends; it is the
     * settings speed times 100, so speed 5 gives 500 ms.
     */
    private int idleDelay;
    private FadingStrokePainter primaryEngine;
    private PlainStrokePainter secondaryEngine;
    /**
     * Painter in use, picked by applySettings: stroke type 2 selects the fading painter, any other
     * value the plain one.
     */
    private BasePainter engine;
    private HandwriteHost host;
    Activity activity;
	private SettingsListener settingsListener;
	
	/**
	 * Each state change sets exactly one of the first three flags true: capturing buffers an
	 * undecided gesture, forwarding sends events to the activity, and handwriting feeds the
	 * painter and host. handleTouch tests them in that order.
	 */
	private boolean capturing;
	private boolean forwarding;
	private boolean handwriting;
	/**
	 * When true, an ACTION_DOWN keeps the current mode instead of choosing again; this class only
	 * ever clears it.
	 */
	private boolean gestureLocked;
	
	public GBDesktopHandwritingView(Activity activity, HandwriteHost host, boolean ignoreHitTest) {
		super(activity);
		this.activity = activity;
		this.host = host;
		this.ignoreHitTest = ignoreHitTest;
		mLocation = new int[2];
		pendingEvents = new LinkedList();
		// Uses the constructing thread's looper; message 0 is the end-of-session timer scheduled
		// in handleHandwriting.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message 0: the pen has rested for idleDelay, which ends the writing session.
				if (msg.what == 0) {
					reset();
					invalidate();
					host.onRecognized(null);
				}
			}
		};
		longPressHandler = new ViewLongPressHandler();
		longPressHandler.view = this;
		// The detector only sees events buffered in capturing mode, so its callbacks check
		// capturing before acting on the undecided gesture.
		gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (capturing) {
					startHandwriting();
				}
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (capturing) {
					cancelGesture();
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (capturing) {
					cancelGesture();
				}
			}
		});
		// Settings are read only in applySettings, first on attach and then on each change
		// notification.
		settings = new HandwritingSettings(activity);
		settingsListener = new SettingsListener() {
			public void onSettingsChanged() {
				applySettings();
			}
		};
		// Both painters are built up front and are sized, attached and detached together, so
		// changing the stroke type only swaps the engine reference.
		primaryEngine = new FadingStrokePainter(activity, this);
		secondaryEngine = new PlainStrokePainter(activity, this);
	}
	
	/**
	 * Returns the first direct child under the screen point (x, y) that takes handwriting. That is
	 * an app widget whose provider package starts with "com.oblaren.customize", or a view whose
	 * class name ends with "HandwriteRegion". A hit on the child tagged "handwriteregion_voice"
	 * inside it returns null, so that touch is not taken.
	 */
	private View findHandwriteTarget(ViewGroup parent, int x, int y) {
		for (int i = 0, c = parent.getChildCount(); i < c;) {
			final View child = parent.getChildAt(i++);
			if (child instanceof AppWidgetHostView) {
				if (hitView(child, x, y)) {
					// Only widgets from the customize package take handwriting.
					final AppWidgetHostView host = (AppWidgetHostView) child;
					// Any exception thrown by this lookup is caught in isTouchInTarget and counts
					// as no target.
					final String name = host.getAppWidgetInfo().provider.getPackageName();
					if (name.startsWith("com.oblaren.customize")) {
						// A touch on the voice control inside the widget stays with the activity.
						return hitVoiceRegion(host, x, y) ? null : child;
					}
				}
			} else if (child.getClass().getName().endsWith("HandwriteRegion")) {
                // For a matching region, only a ViewGroup can contain the voice-tagged child, so a
                // plain view that is hit is always returned.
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
		// Only direct children are examined; a matching view nested deeper is not found.
		return null;
	}
	
    /**
     * With no activity, a non-handwriting event is dropped.
     */
    private void dispatchEvent(MotionEvent event, boolean handwriting) {
        if (handwriting) {
            handleHandwriting(event);
        } else if (this.activity != null) {
            this.activity.dispatchTouchEvent(event);
        }
    }
    
    private boolean hitVoiceRegion(ViewGroup host, int x, int y) {
        final View view = host.findViewWithTag("handwriteregion_voice");
        return (view == null) ? false : hitView(view, x, y);
    }
	
	/**
	 * For example, speed 3 gives a 300 ms idle delay.
	 */
	private final void applySettings() {
		idleDelay = settings.getSpeed() * 100;
		engine = settings.getStrokeType() == 2 ?  primaryEngine :  secondaryEngine;
	}
	
	/**
	 * Replays the buffered events to the activity in arrival order, so the underlying UI receives
	 * the whole gesture starting from its ACTION_DOWN. It then forwards the rest of the gesture
	 * and clears gesture state and the pending long-press message.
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
	
	/**
	 * Replays the buffer into the handwriting path, so the stroke begins at the original
	 * touch-down point and not where the scroll was detected. Unlike cancelGesture, it leaves
	 * gestureLocked and gestureState unchanged.
	 */
	private void startHandwriting() {
		for (Iterator it = pendingEvents.iterator() ; it.hasNext() ; ) {
			dispatchEvent((MotionEvent) it.next(), true);
		}
		pendingEvents.clear();
		capturing = false;
		forwarding = false;
		handwriting = true;
		longPressHandler.removeMessages(1);
	}
	
	private void handleHandwriting(MotionEvent event) {
        // The painter receives every event, moves included, before the host callbacks run.
        engine.onTouchEvent(event);
        
        // These are view-relative coordinates, unlike the raw screen coordinates used for hit
        // testing.
        final float x = event.getX();
        final float y = event.getY();
        
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            host.onTouchDown((int)x, (int)y, null);
            // A new stroke cancels a pending end-of-session timer, so strokes written within
            // idleDelay of each other belong to one session.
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
            // The timer is restarted, not stacked, so the session ends idleDelay ms after the last
            // lift; with speed 5 that is 500 ms after the final ACTION_UP.
            handler.sendEmptyMessageDelayed(0, idleDelay);
            break;
        }
        }
    }
    
    /**
     * The mode is chosen only on ACTION_DOWN, and only while not gestureLocked; every event, the
     * down included, is then routed by the current mode.
     */
    private final void handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            if (gestureLocked == false) {
                forwarding = false;
                handwriting = false;
                capturing = false;

                pendingEvents.clear();

                // Raw screen coordinates are used because hitView compares against
                // getLocationOnScreen.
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
            // The event is copied because the framework may recycle the original after dispatch,
            // and the buffered copies are needed for replay.
            pendingEvents.add(MotionEvent.obtain(event));
            // The detector may call startHandwriting or cancelGesture from inside this call, which
            // empties the buffer, including the copy just added.
            gestureDetector.onTouchEvent(event);
            return;
        }

        if (forwarding) {
            dispatchEvent(event, false);
            return;
        }

        if (handwriting) {
            dispatchEvent(event, true);
            return;
        }
    }
	
	/**
	 * Any exception during the lookup is printed and counts as a miss, so the touch goes to the
	 * activity.
	 */
	private boolean isTouchInTarget(MotionEvent event) {
		boolean result = false;
        
		try {
        	ViewGroup group = host.getContentGroup();
            if (group != null) {
                result = 
                	findHandwriteTarget(group,
                			(int)event.getRawX(),  (int)event.getRawY()) != null;
            }
        } catch (Exception cause) {
            cause.printStackTrace();
        }
        
        return result;
    }
	
	/**
	 * Coordinates are on-screen, and bounds are half-open: for a view at left 100 with width 50, x
	 * from 100 to 149 hits and 150 does not. A view that is not VISIBLE still counts while an
	 * animation is attached.
	 */
	private boolean hitView(View view, int x, int y) {
		int[] location = mLocation;
		view.getLocationOnScreen(location);
		final int l = location[0];
		final int t = location[1];
		final int w = view.getWidth();
		final int h = view.getHeight();
		
		return  (view.getVisibility() == VISIBLE || view.getAnimation() != null) &&
				(x >= l && x < l + w) &&  (y >= t && y < t + h);
	}
	
   /**
     * Whether dispatching of touch events is locked.
     */
    protected synchronized boolean isLocked() {
        return locked;
    }

    /**
     * Set the locking of touch event dispatching.
     */
    protected synchronized void setLock(boolean lock) {
        locked = lock;
    }
	
	
	/********************************************************************************************/
	/* User override                                                                            */
	/********************************************************************************************/
	
	/*
	 * 
	 * @see android.view.View#dispatchTouchEvent(android.view.MotionEvent)
	 */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // While paused, the activity receives the event directly and this view reports it as not
        // consumed.
        if (paused) {
            activity.dispatchTouchEvent(event);
            return false;
        }
        // While locked, events are refused before they reach onTouchEvent.
        return isLocked() == false && super.dispatchTouchEvent(event);
    }

    /*
     * 
     * @see android.view.View#onAttachedToWindow()
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
		
		// Settings are applied before the listener is registered, so a painter is chosen before
		// the attached view draws.
		applySettings();
		settings.addListener(settingsListener);
		
		primaryEngine.onAttachedToWindow();
		secondaryEngine.onAttachedToWindow();
    }
    
    /*
     * 
     * @see android.view.View#onDetachedFromWindow()
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        
        // Resetting on detach cancels both pending messages, so no session-end callback reaches
        // the host afterwards.
        reset();
        settings.removeListener(settingsListener);
        primaryEngine.onDetachedFromWindow();
        secondaryEngine.onDetachedFromWindow();
    }
    
    /*
     * 
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The selected painter draws the strokes.
        engine.onDraw(canvas);
    }
    
    /*
     * 
     * @see android.view.View#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
	    // The host positions its own content and also receives the measured size.
	    host.layout(left, top, right, bottom, getMeasuredWidth(), getMeasuredHeight());
    }
    
	/*
	 * 
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Both painters are resized so that either can be swapped in without a size change.
        secondaryEngine.setSize(w, h);
        primaryEngine.setSize(w, h);
    }
    
    /*
     * 
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        // Every event is consumed, so this view keeps receiving the rest of each gesture even
        // while forwarding it.
        return true;
    }

    /**
     * Returns to forwarding mode, unlocks the view and cancels both pending messages; unlike
     * cancelGesture, buffered events are discarded without replay.
     */
    protected void reset() {
        capturing = false;
        handwriting = false;
        forwarding = true;
        gestureLocked = false;
        locked = false;
        pendingEvents.clear();
        gestureState = 0;
        
        this.longPressHandler.removeMessages(1);
        this.handler.removeMessages(0);
    }
}

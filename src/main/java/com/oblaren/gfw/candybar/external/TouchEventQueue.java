/*
 * Hands touch events from the UI thread to the GL thread. One shared instance holds copies of the
 * enqueued events. drainPendingEvents, called by the renderer each frame, removes them in order,
 * offers each one to the listeners until one returns true, and recycles the copy. The pending list
 * is guarded by locking the instance.
 */
package com.oblaren.gfw.candybar.external;

import android.view.MotionEvent;

import java.util.LinkedList;

public class TouchEventQueue {

    private static TouchEventQueue instance = new TouchEventQueue();
    private final LinkedList pendingEvents = new LinkedList();

    private LinkedList listeners = new LinkedList();
    private boolean enabled = true;

    private TouchEventQueue() {
    }

    /**
     * Returns the instance created when the class loads, and creates a new one only if it is null.
     */
    public static TouchEventQueue getInstance() {
        if (instance == null) {
            instance = new TouchEventQueue();
        }
        return instance;
    }

    private void dispatchToListeners(MotionEvent event) {
        final int count = listeners.size();

        for (int i = 0; i < count; ++i) {
            SearchService service = (SearchService) listeners.get(i);
            // Stops at the first listener that consumes the event.
            if (service.dispatchNativeTouch(event)) {
                return;
            }
        }
    }

    public void addListener(SearchService listener) {
        listeners.add(listener);
    }

    public void clearPendingEvents() {
        synchronized (instance) {
            pendingEvents.clear();
            return;
        }
    }

    public void drainPendingEvents() {
        MotionEvent ev;
        synchronized (instance) {
            ev = null;
            while(true) {
                ev = (MotionEvent) pendingEvents.poll();
                if (ev == null) {
                    return;
                }
                // Events are still removed and recycled when dispatch is disabled.
                if (enabled) {
                    dispatchToListeners(ev);
                }
                ev.recycle();
            }
        }
    }

    public void removeListener(SearchService listener) {
        listeners.remove(listener);
    }

    public void enqueueEvent(MotionEvent event) {
        synchronized (instance) {
            if (enabled) {
                // The queue owns this copy and recycles it after dispatch, independent of the
                // caller's event.
                MotionEvent copy = MotionEvent.obtain(event);
                pendingEvents.offer(copy);
            }
            return;
        }
    }

}

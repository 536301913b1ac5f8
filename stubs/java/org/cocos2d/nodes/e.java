package org.cocos2d.nodes;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.actions.ActionManager;

import java.util.ArrayList;

/**
 * Stand-in for the cocos2d runtime's director (see README "Stand-ins under stubs/"). It keeps the surface
 * view and its activity, the window size (the display's, taken when the view is attached: the scene is
 * laid out for it), the surface's own size, the running scene and the renderer callbacks. The window
 * fills the surface whatever size the surface takes, so the view's touches are mapped from the surface to
 * the window before they go to the layers that take touches (front first, each a copy of the event). It
 * runs the scheduler: while actions run, they step on the main thread at the animation interval. Nothing
 * is drawn.
 */
public class e {
    private static e sSharedDirector;

    private Activity activity;
    private View view;
    private float winWidth;
    private float winHeight;
    private float surfaceWidth;
    private float surfaceHeight;
    private boolean surfaceCreated = false;
    private k runningScene;
    private k nextScene;
    private f renderer;
    private float animationInterval = 1.0f / 60.0f;
    private boolean displayFps;
    private boolean landscape;

    private final ArrayList<CocosNode> touchLayers = new ArrayList<CocosNode>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Tick(this);
    private long lastTick;

    public static e a() {
        if (sSharedDirector == null) {
            sSharedDirector = new e();
        }
        return sSharedDirector;
    }

    /** Ends the director: its scheduler stops, running actions and touch layers are dropped. */
    public static void release() {
        if (sSharedDirector != null) {
            sSharedDirector.handler.removeCallbacks(sSharedDirector.tick);
            sSharedDirector.touchLayers.clear();
            sSharedDirector = null;
        }
        ActionManager.sharedManager().removeAll();
        org.cocos2d.b.b.a().clear();
    }

    /** The window size. */
    public org.cocos2d.types.h a_4() {
        return new org.cocos2d.types.h(winWidth, winHeight);
    }

    public Activity getActivity() {
        return activity;
    }

    public void requestRender() {
        if (view != null) {
            view.invalidate();
        }
    }

    /** The scene to run after the current one; null for none. */
    public void h(k scene) {
        nextScene = scene;
    }

    public void R(boolean displayFps) {
        this.displayFps = displayFps;
    }

    public void Q(boolean landscape) {
        this.landscape = landscape;
    }

    /** The animation interval, in seconds. */
    public void a(float interval) {
        animationInterval = interval;
    }

    /** Runs the scene. */
    public void a(k scene) {
        runningScene = scene;
        nextScene = null;
    }

    /** The renderer callbacks; told at once when the surface already has its size. */
    public void a(f callbacks) {
        renderer = callbacks;
        if (surfaceCreated && renderer != null) {
            renderer.a(null, null);
            renderer.onSurfaceChanged(null, (int) surfaceWidth, (int) surfaceHeight);
        }
    }

    // used by the rest of the stand-in

    /**
     * The surface view of the activity: the window takes the display's size, as the view has none yet.
     * A view of another activity starts the director afresh.
     */
    public void attachInView(Activity activity, View view) {
        if (this.activity != activity) {
            handler.removeCallbacks(tick);
            touchLayers.clear();
            ActionManager.sharedManager().removeAll();
            org.cocos2d.b.b.a().clear();
            runningScene = null;
            renderer = null;
            surfaceCreated = false;
        }
        this.activity = activity;
        this.view = view;
        final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        winWidth = metrics.widthPixels;
        winHeight = metrics.heightPixels;
    }

    /** The surface's size: the window keeps its own and is shown scaled to the surface. */
    public void surfaceChanged(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        final boolean created = surfaceCreated;
        surfaceCreated = true;
        if (renderer != null) {
            if (!created) {
                renderer.a(null, null);
            }
            renderer.onSurfaceChanged(null, width, height);
        }
    }

    public void addTouchLayer(CocosNode layer) {
        if (!touchLayers.contains(layer)) {
            touchLayers.add(layer);
        }
    }

    public void removeTouchLayer(CocosNode layer) {
        touchLayers.remove(layer);
    }

    /** The layers added last are in front; they get the touch in the window's units. */
    public boolean dispatchTouchEvent(MotionEvent event) {
        final ArrayList<CocosNode> layers = new ArrayList<CocosNode>(touchLayers);
        final Matrix toWindow = new Matrix();
        toWindow.setScale(winWidth / surfaceWidth, winHeight / surfaceHeight);
        for (int i = layers.size() - 1; i >= 0; i--) {
            final MotionEvent copy = MotionEvent.obtain(event);
            copy.transform(toWindow);
            final boolean handled = layers.get(i).dispatchTouchEvent(copy);
            copy.recycle();
            if (handled) {
                return true;
            }
        }
        return false;
    }

    /** Starts the scheduler, unless it runs. */
    public void scheduleActions() {
        if (!handler.hasCallbacks(tick)) {
            lastTick = SystemClock.uptimeMillis();
            handler.postDelayed(tick, intervalMillis());
        }
    }

    private long intervalMillis() {
        return Math.max(1L, (long) (animationInterval * 1000));
    }

    /** One step of every running action; goes on while any runs. */
    private static final class Tick implements Runnable {
        private final e director;

        Tick(e director) {
            this.director = director;
        }

        @Override
        public void run() {
            final long now = SystemClock.uptimeMillis();
            final float dt = (now - director.lastTick) / 1000f;
            director.lastTick = now;
            final ActionManager manager = ActionManager.sharedManager();
            manager.update(dt);
            director.requestRender();
            if (!manager.isEmpty()) {
                director.handler.postDelayed(this, director.intervalMillis());
            }
        }
    }
}

/*
 * Draws handwriting strokes on a translucent OpenGL ES 2 surface through a native engine. Touches
 * passed to handleTouch go through a down-move-up state machine, are copied into the shared
 * TouchEventQueue, and trigger a render request. On the GL thread, SurfaceRenderer drains the
 * queue, which calls dispatchNativeTouch to feed the native engine, and then renders. A settings
 * change only sets a dirty flag, which the renderer applies at the next frame. Attaching registers
 * with the host, the queue and the settings; detaching undoes each of these, and destroy tears
 * down the host and the native engine.
 */
package com.oblaren.gfw.candybar.external;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.oblaren.gfc.GBHWSettings.HandwritingSettings;
import com.oblaren.gfc.GBHWSettings.SettingsListener;
import com.oblaren.gfw.candybar.core.HandwriteHost;
import com.oblaren.gfw.candybar.natives.JniWapper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class GBHWSurfaceView extends GLSurfaceView implements SearchService, RenderTarget {

    /**
     * Becomes true after a detach, which tells the next attach that the GL thread may need
     * replacing.
     */
    private boolean detached;
    /**
     * Gesture state: 0 idle, 1 after a down, 2 while moving.
     */
    private int mCurState = 0;
    private boolean attached = false;
    /**
     * Set by the settings listener and cleared by the renderer, which reapplies the settings on
     * the GL thread.
     */
    boolean settingsDirty = false;
    /**
     * Read by the renderer to skip resize work while the window is hidden.
     */
    boolean visible = false;

    /**
     * Frames are drawn only when requested through requestRender.
     */
    private int renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY;
    private SettingsListener settingsListener = new SettingsChangeListener(this);
    private final HandwritingSettings settings;
    TouchEventQueue touchQueue;
    SurfaceHost host;
    RenderParams params;

    static {
        // Loads the native library at class initialisation, before any native call.
        System.loadLibrary("_gb_hw");
    }

    Activity activity;
    private HandwriteHost handwriteHost;
    private final SurfaceRenderer renderer;

    public GBHWSurfaceView(Activity activity,
            SurfaceHost host, HandwriteHost handwriteHost) {
        super(activity);
        this.activity = activity;
        this.handwriteHost = handwriteHost;
        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // EGL choices must come before setRenderer: 8 bits for each of red, green, blue and alpha,
        // a 16-bit depth buffer and no stencil.
        this.setEGLContextClientVersion(2);
        this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        renderer = new SurfaceRenderer(this);
        setRenderer(renderer);
        // setRenderMode needs the GL thread that setRenderer creates, so it comes after it.
        setRenderMode(renderMode);

        touchQueue = TouchEventQueue.getInstance();
        settings = new HandwritingSettings(activity);
        this.host = host;
    }

    /**
     * Called on the GL thread by the renderer, so native calls run where the GL context is
     * current. When parameters can be built, it resets and reinitialises the native engine and
     * passes the brush scale to the host.
     */
    final void applySettings() {
        if (settings != null) {
            settings.load();
            RenderParams newParams = RenderParams.fromSettings(
                getContext(), settings);
            if (newParams != null) {
                JniWapper.nativeReset();
                JniWapper.nativeInit(newParams.brushType, newParams.maxWidth,
                    newParams.minWidth, newParams.pressureMax,
                    newParams.strokeWidth, newParams.brushColor,
                    newParams.pressureEnabled);
                if (host != null) {
                    host.setBrushValue(newParams.brushScale);
                }
                params = newParams;
            }
        }
    }

    // On old platforms the GL thread is not recreated after a detach, so a new one is installed by reflection.
    private void installLegacyRenderThread() {
        if (detached && renderer != null) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                try {
                    Class<?> glThreadClass = Class
                            .forName("android.opengl.GLSurfaceView$GLThread");
                    Class<?>[] cls = {
                            GLSurfaceView.class, Renderer.class
                    };
                    Constructor<?> constructor = glThreadClass.getDeclaredConstructor(cls);
                    constructor.setAccessible(true);
                    Object glThread = constructor.newInstance(this, renderer);
                    Field field = GLSurfaceView.class
                            .getDeclaredField("mGLThread");
                    field.setAccessible(true);
                    field.set(this, glThread);
                    Class<?> threadClass = Class
                            .forName("android.opengl.GLSurfaceView$GLThread");
                    Method method1 = threadClass.getMethod("setRenderMode",
                            new Class[] {
                                Integer.TYPE
                            });
                    Method method2 = threadClass.getMethod("start", new Class[0]);
                    // The new thread gets the same render mode before it starts.
                    method1.invoke(glThread, Integer.valueOf(renderMode));
                    method2.invoke(glThread, new Object[0]);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Returns to idle and ends the current stroke.
     */
    protected void resetGesture() {
        mCurState = 0;
        requestRedraw();
    }

    @Override
    public void requestRedraw() {
        // The finish task runs on the GL thread before the next frame; it ends the native stroke
        // and drops events that were not yet drained.
        queueEvent(new NativeFinishTask(this));
        requestRender();
    }

    /**
     * Teardown runs on the UI thread; the handwrite host is dropped at once, so later layouts skip
     * it.
     */
    public void destroy() {
        if(null != activity) {
            activity.runOnUiThread(new SurfaceShutdownTask(this));
        }
        handwriteHost = null;
    }

    /**
     * Returns false for accepted events and true when an unexpected action aborted the gesture.
     * Trace: down, move, move, up gives states 1, 2, 2, 0, and each event is queued; a down while
     * moving resets the gesture and is not queued.
     */
    @Override
    public boolean handleTouch(MotionEvent event) {
        boolean bRet = false;
        // Before attach or after detach, nothing is queued.
        if (!attached)
            return bRet;
        int action = event.getAction();
        if (mCurState == 0) {
            if (action == MotionEvent.ACTION_DOWN) {
                mCurState = 1;
            } else {
                // While idle, anything but a down is dropped.
                return bRet;
            }
        } else if (mCurState == 1) {
            if (action == MotionEvent.ACTION_MOVE) {
                mCurState = 2;
            } else if (action == MotionEvent.ACTION_UP) {
                mCurState = 0;
            } else {
                resetGesture();
                return true;
            }
        } else if (mCurState == 2) {
            if (action == MotionEvent.ACTION_MOVE) {
                mCurState = 2;
            } else if (action == MotionEvent.ACTION_UP) {
                mCurState = 0;
            } else {
                resetGesture();
                return true;
            }
        }
        touchQueue.enqueueEvent(event);
        requestRender();
        return bRet;
    }


    @Override
    public boolean dispatchNativeTouch(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        switch (motionEvent.getAction()) {
        case MotionEvent.ACTION_DOWN:
            JniWapper.nativeDown(x, y);
            break;
        case MotionEvent.ACTION_MOVE:
            JniWapper.nativeMove(x, y);
            break;
        case MotionEvent.ACTION_UP:
            JniWapper.nativeUp(x, y);
            break;
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Must run before detached is cleared, because it acts only after an earlier detach.
        installLegacyRenderThread();
        attached = true;
        detached = false;
        host.setRenderTarget(this);
        touchQueue.addListener(this);
        settings.addListener(settingsListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        detached = true;
        // Pending events are dropped so they are not replayed after the next attach.
        touchQueue.clearPendingEvents();
        touchQueue.removeListener(this);
        host.setRenderTarget(null);
        settings.removeListener(settingsListener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (null != handwriteHost)
            handwriteHost.layout(l, t, r, b, r - l, b - t);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Becoming visible ends the native stroke and draws again.
        visible = visibility == View.VISIBLE;
        if (visible)
            requestRedraw();
    }

}

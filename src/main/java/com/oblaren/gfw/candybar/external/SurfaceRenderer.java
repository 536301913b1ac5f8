/*
 * GL-thread callbacks for the handwriting surface. Each frame applies pending settings, drains
 * queued touches into the native engine and then renders; surface creation and resize go to the
 * native engine as well.
 */
package com.oblaren.gfw.candybar.external;

import android.opengl.GLSurfaceView;

import com.oblaren.gfw.candybar.natives.JniWapper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class SurfaceRenderer implements GLSurfaceView.Renderer {

    /**
     * Reset when the surface is created, so the first visible size change is always applied.
     */
    int lastWidth;
    int lastHeight;

    final GBHWSurfaceView surfaceView;

    public SurfaceRenderer(GBHWSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (surfaceView.settingsDirty) {
            // Cleared before applying, so a change made during the apply is picked up on the next
            // frame.
            surfaceView.settingsDirty = false;
            surfaceView.applySettings();
        }

        // Draining before rendering makes this frame include the newest points.
        surfaceView.touchQueue.drainPendingEvents();
        JniWapper.nativeRender();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Skipped while the view is hidden; because the size is not recorded then, the change is
        // applied once it is visible.
        if (surfaceView.visible) {
            if (lastWidth != width || lastHeight != height) {
                surfaceView.applySettings();
                JniWapper.nativeResize(width, height);
                lastWidth = width;
                lastHeight = height;
            }
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        lastWidth = lastHeight = 0;
        JniWapper.nativeCreate(config);
    }

}

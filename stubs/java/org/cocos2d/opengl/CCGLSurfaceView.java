package org.cocos2d.opengl;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the cocos2d runtime's GL surface view (see README "Stand-ins under stubs/"). A plain view
 * that draws nothing: it attaches itself to the director, tells it its size, takes the focus when shown
 * (so the window's keys come to it) and hands the director its touches and key events.
 */
public class CCGLSurfaceView extends View {
    public CCGLSurfaceView(Activity activity) {
        super(activity);
        setFocusable(true);
        setFocusableInTouchMode(true);
        org.cocos2d.nodes.e.a().attachInView(activity, this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            org.cocos2d.nodes.e.a().surfaceChanged(w, h);
        }
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if (isVisible) {
            requestFocus();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        org.cocos2d.nodes.e.a().dispatchTouchEvent(event);
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return org.cocos2d.b.b.a().dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }
}

/*
 * Base for handwriting painters that a host View forwards its attach, size, draw and touch
 * callbacks to. The final public entry points record attachment and size, then call protected
 * hooks, and drawing and touch reach the subclass only while attached. Touches pass through a
 * three-state stroke filter, so subclasses see only DOWN, then any MOVEs, then UP. Any other
 * sequence resets the stroke through resetState, which subclasses override to clear their drawing.
 */
package com.oblaren.gfc.handwriting;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public abstract class BasePainter {

    /**
     * Minimum movement in pixels along either axis before a subclass adds a curve segment.
     */
    protected static final float TOUCH_TOLERANCE = 4;

    private final View view;

    private boolean attached = false;
    /**
     * Stroke filter state: READY waits for DOWN, START follows DOWN, CONTINUE follows a MOVE.
     */
    private int mCurState = STROKE_STATE_READY;
    private int width = 0;
    private int height = 0;
    private boolean rawInput = false;

    private static final int STROKE_STATE_READY = 0;
    private static final int STROKE_STATE_START = 1;
    private static final int STROKE_STATE_CONTINUE = 2;

    protected abstract void drawContent(Canvas canvas);

    protected abstract void handleTouch(MotionEvent event);

    protected BasePainter(View view) {
        assert (view != null);
        this.view = view;
    }

    protected void onAttached() {
    }

    protected void onDetached() {
    }

    protected void onSizeChanged(int w, int h) {
    }

    public void resetState() {
        mCurState = STROKE_STATE_READY;
    }

    public final void setSize(int w, int h) {
        // Non-positive sizes are ignored, so the last valid size and any subclass buffers built
        // from it stay.
        if (w > 0 && h > 0) {
            width = w;
            height = h;
            onSizeChanged(width, height);
        }
    }

    protected final int getWidth() {
        return width;
    }

    protected final int getHeight() {
        return height;
    }

    protected final void invalidate() {
        view.invalidate();
    }

    protected final void invalidate(int l, int t, int r, int b) {
        view.invalidate(l, t, r, b);
    }

    public final void onAttachedToWindow() {
        attached = true;
        onAttached();
    }

    public final void onDetachedFromWindow() {
        attached = false;
        onDetached();
    }

    public final void onDraw(Canvas canvas) {
        if (canvas != null && attached) {
            drawContent(canvas);
        }
    }

    public final void onTouchEvent(MotionEvent event) {
        if (!this.attached) {
            return;
        }

        final int action = event.getAction();

        // Only DOWN, MOVE* and UP in that order reach handleTouch; in READY any other action is
        // dropped without a reset.
        if (mCurState == STROKE_STATE_READY) {
            if (action == MotionEvent.ACTION_DOWN) {
                mCurState = STROKE_STATE_START;
            } else {
                return;
            }
        } else if (mCurState == STROKE_STATE_START) {
            if (action == MotionEvent.ACTION_MOVE) {
                mCurState = STROKE_STATE_CONTINUE;
            } else if (action == MotionEvent.ACTION_UP) {
                mCurState = STROKE_STATE_READY;
            } else {
                // An unexpected action here, such as a second DOWN or CANCEL, calls the
                // overridable resetState, so the subclass clears its strokes and the event is
                // dropped.
                resetState();
                return;
            }
        } else if (mCurState == STROKE_STATE_CONTINUE) {
            if (action == MotionEvent.ACTION_MOVE) {
                mCurState = STROKE_STATE_CONTINUE;
            } else if (action == MotionEvent.ACTION_UP) {
                mCurState = STROKE_STATE_READY;
            } else {
                resetState();
                return;
            }
        }

        handleTouch(event);
    }

    protected final boolean isRawInput() {
        return rawInput;
    }

}

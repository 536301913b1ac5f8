package com.oblaren.gfc.handwriting;

/**
 * One touch point of a stroke: where it was and which MotionEvent action brought it.
 */
class TouchSample {
    private float x = 0.0f;
    private float y = 0.0f;
    private int action = 0;

    final void set(float x, float y, int action) {
        this.x = x;
        this.y = y;
        this.action = action;
    }

    final float getX() {
        return x;
    }

    final float getY() {
        return y;
    }
}

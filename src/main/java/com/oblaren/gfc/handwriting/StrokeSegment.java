/*
 * Immutable line piece of a recorded stroke, holding its start and end points and the width to
 * draw it with. The fading painter treats a segment with end (0,0) and width 0 as a dot at its
 * start point.
 */
package com.oblaren.gfc.handwriting;

public class StrokeSegment {
    private float startX = 0.0f;
    private float startY = 0.0f;
    private float endX = 0.0f;
    private float endY = 0.0f;
    private float width = 0.0f;

    public StrokeSegment(float sx, float sy, float ex, float ey, float strokewidth) {
        startX = sx;
        startY = sy;
        endX = ex;
        endY = ey;
        width = strokewidth;
    }

    public float getStartX() {
        return this.startX;
    }

    public float getStartY() {
        return this.startY;
    }

    public float getEndX() {
        return this.endX;
    }

    public float getEndY() {
        return this.endY;
    }

    public float getWidth() {
        return this.width;
    }
}

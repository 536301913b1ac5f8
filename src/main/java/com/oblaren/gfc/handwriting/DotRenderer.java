package com.oblaren.gfc.handwriting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.List;

/**
 * Speed brush: each touch paints into the target bitmap and, when a frame list is given, adds the
 * StrokeSegment it drew. A slow pen draws at the maximum width, a fast one thins down to the
 * minimum; a stroke starts with a dot (end 0,0 and width 0). Used by FadingStrokePainter, the
 * desktop trail replay and the stroke-width preview of the handwriting settings.
 */
public class DotRenderer {
    private int maxWidth = 1;
    private int minWidth = 1;
    /** The distance between two samples at which the width reaches the minimum. */
    private int speedRange = 250;
    private RectF dirtyRect = null;
    private final Paint paint = new Paint();
    private float lastX = 0.0f;
    private float lastY = 0.0f;

    public DotRenderer() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** Draws a round dot of the given diameter; alpha is 0 to 255. */
    public static void drawDot(float x, float y, float diameter, double alpha, Canvas canvas, Paint paint) {
        final int oldAlpha = paint.getAlpha();
        paint.setAlpha((int) alpha);
        canvas.drawCircle(x, y, diameter / 2.0f, paint);
        paint.setAlpha(oldAlpha);
    }

    /** dirtyRect, when not null, grows by the area that each touch paints. */
    public final void configure(int maxWidth, int minWidth, int speedRange, RectF dirtyRect, int color) {
        this.maxWidth = Math.max(1, maxWidth);
        this.minWidth = Math.max(1, Math.min(minWidth, this.maxWidth));
        this.speedRange = Math.max(1, speedRange);
        this.dirtyRect = dirtyRect;
        paint.setColor(color);
    }

    public final int getMaxWidth() {
        return maxWidth;
    }

    /** action is ACTION_DOWN, ACTION_MOVE or ACTION_UP; frame and target may be null. */
    public final void processTouch(float x, float y, int action, List frame, Bitmap target) {
        final Canvas canvas = (target != null) ? new Canvas(target) : null;
        StrokeSegment segment = null;
        if (action == MotionEvent.ACTION_DOWN) {
            segment = new StrokeSegment(x, y, 0, 0, 0);
            if (canvas != null) {
                drawDot(x, y, maxWidth, 255, canvas, paint);
            }
        } else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            final float distance = (float) Math.hypot(x - lastX, y - lastY);
            final float speed = Math.min(1.0f, distance / speedRange);
            final float width = maxWidth - (maxWidth - minWidth) * speed;
            segment = new StrokeSegment(lastX, lastY, x, y, width);
            if (canvas != null) {
                paint.setStrokeWidth(width);
                canvas.drawLine(lastX, lastY, x, y, paint);
            }
        }
        if (segment != null) {
            if (frame != null) {
                frame.add(segment);
            }
            if (dirtyRect != null) {
                dirtyRect.union(x - maxWidth, y - maxWidth, x + maxWidth, y + maxWidth);
            }
        }
        lastX = x;
        lastY = y;
    }
}

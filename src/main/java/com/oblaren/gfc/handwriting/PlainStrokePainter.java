/*
 * Draws handwriting straight onto the view's canvas as vector paths, with no off-screen buffer.
 * Touches extend one accumulated smoothed path and also record a history of per-stroke TouchSample
 * lists, trimmed to eight strokes on each UP. With fading off, drawContent paints the accumulated
 * path at full opacity. With fading on, it rebuilds a path per stored stroke on every draw and
 * paints the newest most opaque. Settings load at construction and on attach, and reload through
 * the listener while attached.
 */
package com.oblaren.gfc.handwriting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.oblaren.gfc.GBHWSettings.HandwritingSettings;
import com.oblaren.gfc.GBHWSettings.SettingsListener;

import java.util.Vector;

public class PlainStrokePainter extends BasePainter {

    private SettingsListener settingsListener = new PlainSettingsListener(this);

    private final HandwritingSettings settings;

    private final Paint mPaint;

    private boolean fadeEnabled = true;

    private float strokeWidth = 12;
    private int mPaintColor = 0xFF000000;

    private final Path path = new Path();
    private final RectF dirtyRect = new RectF();

    protected float mX;
    protected float mY;

    /**
     * Strokes as lists of TouchSample, oldest first; read only when fading is on.
     */
    private Vector history = new Vector();
    private Vector currentTouches = null;

    public PlainStrokePainter(Context context, View view) {
        super(view);

        settings = new HandwritingSettings(context);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        loadSettings();

        reset();
    }

    /**
     * Rebuilds one stroke with the same midpoint quadratic smoothing as continueStroke; null
     * samples are skipped and a null list gives null.
     */
    private Path buildPath(Vector touches) {
        Path path = null;
        if (touches != null) {
            path = new Path();
            float x0 = 0, y0 = 0;
            int size = touches.size();
            for (int i = 0; i < size; i++) {
                TouchSample sample = (TouchSample) touches.get(i);
                if (sample != null) {
                    final float x1 = sample.getX();
                    final float y1 = sample.getY();
                    if (i == 0) {
                        path.moveTo(x1, y1);
                    } else {
                        final float dx = Math.abs(x1 - x0);
                        final float dy = Math.abs(y1 - y0);
                        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                            path.quadTo(x0, y0, (x1 + x0) / 2.0f, (y1 + y0) / 2.0f);
                        }
                    }
                    x0 = x1;
                    y0 = y1;
                }
            }
        }
        return path;
    }

    /**
     * One path per stroke in history order, so the last path is the newest stroke.
     */
    private Vector buildPaths(Vector history) {
        Vector paths = null;
        if (history != null) {
            paths = new Vector();
            int numStrokes = history.size();
            for (int i = 0; i < numStrokes; i++) {
                Vector touches = (Vector) history.get(i);
                Path path = buildPath(touches);
                paths.add(path);
            }
        }
        return paths;
    }

    private void startStroke(float x, float y) {
        path.moveTo(x, y);
        mX = x;
        mY = y;
    }

    private void handleAction(float x, float y, int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startStroke(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                continueStroke(x, y);
                break;
            default:
                break;
        }
    }

    /**
     * Pads by four stroke widths because computeBounds with exact=false covers control points
     * only, not the painted stroke edges.
     */
    private void invalidatePathBounds(Path path) {
        final RectF dirtyRect = this.dirtyRect;
        final float border = strokeWidth * 4f;
        dirtyRect.setEmpty();

        path.computeBounds(dirtyRect, false);
        dirtyRect.left -= border;
        dirtyRect.top -= border;
        dirtyRect.right += border;
        dirtyRect.bottom += border;

        invalidate((int) dirtyRect.left, (int) dirtyRect.top, (int) dirtyRect.right, (int) dirtyRect.bottom);
    }

    final void loadSettings() {
        settings.load();
        fadeEnabled = settings.isEnableFading();
        strokeWidth = settings.getStrokeWidth();
        mPaintColor = settings.getColor();
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(mPaintColor);
    }

    /**
     * Curves toward the midpoint of the previous and new samples, with the previous sample as
     * control. Example: (0,0) then (8,0) gives quadTo(0,0, 4,0). mX/mY advance even when the move
     * is under TOUCH_TOLERANCE.
     */
    private void continueStroke(float x, float y) {
        final float x0 = mX;
        final float y0 = mY;
        final float x1 = x;
        final float y1 = y;

        final float dx = Math.abs(x1 - x0);
        final float dy = Math.abs(y1 - y0);

        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            path.quadTo(x0, y0, (x1 + x0) / 2f, (y1 + y0) / 2f);
        }
        mX = x;
        mY = y;
    }

    private final void reset() {
        dirtyRect.setEmpty();
        // Clears the accumulated path too, so the non-fading view empties after a reset.
        path.reset();
        history.clear();
        mX = mY = -1f;
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (fadeEnabled) {
            final long t1 = System.currentTimeMillis();
            final Vector paths = buildPaths(history);
            final long t2 = System.currentTimeMillis();
            final long t3 = System.currentTimeMillis();
            if (paths != null) {
                final int numStrokes = paths.size();
                if (numStrokes > 0) {
                    // Walks from the newest stroke (i=0) back, over at most fourteen strokes.
                    // Alpha is 255−30(i+1) for i≤4 and 105−10(i−3) after that: i=0 gives 225, i=4
                    // 105, i=5 85, i=10 35, i=11 25. Only alpha above 25 is drawn, so at most the
                    // eleven newest strokes appear.
                    for (int i = 0; i < numStrokes && i <= 13; i++) {
                        int alpha = 255;
                        if (i <= 4) {
                            alpha = 255 - ((i + 1) * 30);
                        } else {
                            alpha = 105 - ((i + 1 - 4) * 10);
                        }
                        mPaint.setAlpha(alpha);
                        if (alpha > 25) {
                            canvas.drawPath((Path) paths.get(numStrokes - i - 1), mPaint);
                        }
                    }
                }
            }
        } else {
            // Restores full opacity because the fading branch leaves the paint's alpha at its last
            // value.
            mPaint.setAlpha(0xFF);
            canvas.drawPath(path, mPaint);
        }
    }

    @Override
    protected void handleTouch(MotionEvent event) {
        final float x;
        final float y;
        x = isRawInput() ? event.getRawX() : event.getX();
        y = isRawInput() ? event.getRawY() : event.getY();

        final int action = event.getAction();

        TouchSample sample = new TouchSample();
        sample.set(x, y, action);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                currentTouches = new Vector();
                currentTouches.add(sample);
                history.add(currentTouches);
                break;
            case MotionEvent.ACTION_MOVE:
                // Relies on BasePainter passing MOVE only after a DOWN, so currentTouches is
                // already set.
                currentTouches.add(sample);
                int last = history.size() - 1;
                if (last > 0) {
                    history.set(last, currentTouches);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Keeps only the eight newest strokes in history; the accumulated path is not
                // trimmed.
                int maxHistory = 8;
                int toRemove = history.size() - maxHistory;
                if (toRemove > 0) {
                    for (int i = 0; i < toRemove; i++) {
                        history.remove(0);
                    }
                }
                break;
            default:
                break;
        }
        // The accumulated path is extended for every action, even with fading on, and the dirty
        // area covers the whole path so far.
        handleAction(x, y, action);
        invalidatePathBounds(path);
    }

    @Override
    protected void onAttached() {
        loadSettings();
        settings.addListener(settingsListener);
    }

    @Override
    protected void onDetached() {
        settings.removeListener(settingsListener);
    }

    @Override
    public void resetState() {
        // Also reached from BasePainter.onTouchEvent on an out-of-order action, which then clears
        // all strokes.
        super.resetState();
        reset();
        invalidate();
    }

}

/*
 * Draws handwriting into an off-screen ARGB_4444 bitmap sized to the view and copies that bitmap
 * to the canvas on each draw. Each touch goes to dotRenderer together with the current frame list
 * and the bitmap; on UP that frame of StrokeSegments is appended to frames. After a stroke ends
 * with fading on, drawContent first erases the oldest frames once the newer ones exceed 1500
 * segments, then repaints each kept frame in a paler tint the older it is. The bitmap exists only
 * between attach and detach with a positive size; without it touches and draws do nothing.
 */
package com.oblaren.gfc.handwriting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.oblaren.gfc.GBHWSettings.HandwritingSettings;
import com.oblaren.gfc.GBHWSettings.SettingsListener;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;

import java.util.ArrayList;
import java.util.Vector;

public class FadingStrokePainter extends BasePainter {

    /**
     * Registered in onAttached and removed in onDetached, so settings changes reach loadSettings
     * only while attached.
     */
    private SettingsListener settingsListener = new FadingSettingsListener(this);

    private final HandwritingSettings settings;

    private final DotRenderer dotRenderer = new DotRenderer();

    private final Path path = new Path();
    private final RectF dirtyRect = new RectF();

    private float strokeWidth = 12;
    private final int minStrokeWidth;
    private int mStrokeColor;

    /**
     * Drawing surface; null before a positive size is known, after detach, or when allocation
     * failed.
     */
    private Bitmap bitmap = null;

    protected float mX;
    protected float mY;

    private Vector touchHistory = new Vector();
    private Vector currentTouches = null;

    /**
     * Finished strokes as lists of StrokeSegment, oldest first; drawFadingStrokes ages them by
     * index.
     */
    private ArrayList frames = new ArrayList();
    private ArrayList currentFrame = null;

    /**
     * -1 after reset, 0 after DOWN, 2 during MOVE, 1 after UP; drawContent fades only in state 1.
     */
    private int strokeState = -1;

    private boolean fadeEnabled = true;

    public FadingStrokePainter(Context context, View view) {
        super(view);
        settings = new HandwritingSettings(context);
        minStrokeWidth = GBResourceUtils.getDimensionPixel(context, "hwpainter_min_stroke_width", 10);
        loadSettings();
        reset();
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

    private void drawFadingStrokes(Bitmap fadingStrokeFrames) {
        Canvas canvas = new Canvas(fadingStrokeFrames);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        float[] hsv = new float[3];
        Color.colorToHSV(mStrokeColor, hsv);

        final float s = hsv[1]; // saturation
        final float v = hsv[2]; // value
        PorterDuffXfermode xfermodeClear = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        if (this.frames != null) {
            // Drops the oldest frame when more than thirteen are held, one per call.
            if (this.frames.size() > 13) {
                this.frames.remove(0);
            }
            for (int i = 0; i < this.frames.size(); i++) {
                ArrayList frame = (ArrayList) this.frames.get(i);
                hsv[1] = s;
                hsv[2] = v;
                // Gray colors (saturation 0) fade by raising value toward 1 by thirteenths of the
                // gap per step of age, capped at 1. Example: black (v=0) with 5 frames gives value
                // 5/13 for the oldest (i=0) and 1/13 for the newest (i=4).
                if (hsv[1] == 0) {
                    hsv[2] = hsv[2] + (1 - v) / 13 * (this.frames.size() - i) < 1
                            ? hsv[2] + (1 - v) / 13 * (this.frames.size() - i)
                            : 1;
                } else {
                    // Colored strokes scale saturation by 0.12 per position counted from the
                    // thirteen-frame end and raise value like gray ones; with 5 frames the oldest
                    // keeps 0.12×8=0.96 of its saturation.
                    hsv[1] *= 0.12f * (13 - this.frames.size() + i);
                    hsv[2] = hsv[2] + (1 - hsv[2]) / 13 * (this.frames.size() - i);
                }
                int color = Color.HSVToColor(hsv);
                // With twelve or more frames the oldest is drawn with CLEAR instead of a color,
                // erasing its pixels from the bitmap.
                if (this.frames.size() < 12 || i != 0) {
                    paint.setColor(color);
                } else {
                    paint.setColor(Color.TRANSPARENT);
                    paint.setXfermode(xfermodeClear);
                }
                for (int j = 0; j < frame.size(); j++) {
                    StrokeSegment segment = (StrokeSegment) frame.get(j);

                    // A zero end point with zero width marks a dot, drawn through
                    // DotRenderer.drawDot at the start point instead of as a line.
                    if (segment.getEndX() == 0 && segment.getEndY() == 0 && segment.getWidth() == 0) {
                        paint.setStrokeWidth(1);
                        DotRenderer.drawDot(segment.getStartX(), segment.getStartY(), dotRenderer.getMaxWidth() + 9, 159.0, canvas, paint);
                    } else {
                        paint.setStrokeWidth(segment.getWidth());
                        canvas.drawLine(segment.getStartX(), segment.getStartY(), segment.getEndX(), segment.getEndY(),
                                paint);
                    }
                }
                // Restores normal blending so the remaining frames paint color rather than clear.
                if (this.frames.size() >= 12 && i == 0) {
                    paint.setXfermode(null);
                }
            }
        }
    }

    /**
     * Erases the first toKeep frames from the bitmap by redrawing their segments with CLEAR, then
     * removes those frames from the list. A toKeep of zero or less does nothing.
     */
    private void flushOldStrokes(Bitmap fadingStrokeFrames, ArrayList frames, int toKeep) {
        if (toKeep <= 0)
            return;
        Canvas canvas = new Canvas(fadingStrokeFrames);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        float[] hsv = new float[3];
        Color.colorToHSV(mStrokeColor, hsv);
        PorterDuffXfermode xfermodeClear = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        if (frames != null) {
            paint.setColor(Color.TRANSPARENT);
            paint.setXfermode(xfermodeClear);
            for (int i = 0; i < toKeep && i <= (frames.size() - 1); i++) {
                ArrayList frame = (ArrayList) frames.get(i);
                for (int j = 0; j < frame.size(); j++) {
                    StrokeSegment segment = (StrokeSegment) frame.get(j);
                    if (segment.getEndX() == 0 && segment.getEndY() == 0 && segment.getWidth() == 0) {
                        paint.setStrokeWidth(1);
                        DotRenderer.drawDot(segment.getStartX(), segment.getStartY(), dotRenderer.getMaxWidth() + 9, 159.0, canvas, paint);
                    } else {
                        paint.setStrokeWidth(segment.getWidth());
                        canvas.drawLine(segment.getStartX(), segment.getStartY(), segment.getEndX(), segment.getEndY(),
                                paint);
                    }
                }
            }
            for (int i = toKeep; i > 0; i--) {
                frames.remove(0);
            }
        }
    }

    private void invalidatePathBounds(Path path) {
        final RectF dirtyRect = this.dirtyRect;
        // Pads by four stroke widths because computeBounds with exact=false covers control points
        // only, not the painted stroke edges.
        final float border = strokeWidth * 4f;
        dirtyRect.setEmpty();

        path.computeBounds(dirtyRect, false);
        dirtyRect.left -= border;
        dirtyRect.top -= border;
        dirtyRect.right += border;
        dirtyRect.bottom += border;

        invalidate((int) dirtyRect.left, (int) dirtyRect.top, (int) dirtyRect.right, (int) dirtyRect.bottom);
    }

    /**
     * Adds a quadratic curve toward the midpoint of the last and new samples, with the last sample
     * as control point, smoothing the polyline. Example: last (0,0), new (10,2) gives quadTo(0,0,
     * 5,1). Moves under TOUCH_TOLERANCE on both axes add nothing, but mX/mY still advance, so the
     * tolerance is checked against the previous sample.
     */
    private void continueStroke(float x, float y) {
        final float x0 = mX;
        final float y0 = mY;
        final float x1 = x;
        final float y1 = y;

        final float dx = Math.abs(x1 - x0);
        final float dy = Math.abs(y1 - y0);

        if (dx >= BasePainter.TOUCH_TOLERANCE || dy >= BasePainter.TOUCH_TOLERANCE) {
            path.quadTo(x0, y0, (x1 + x0) / 2.0f, (y1 + y0) / 2.0f);
        }
        mX = x;
        mY = y;
    }

    private final void reset() {
        dirtyRect.setEmpty();
        path.reset();
        mX = mY = -1f;

        touchHistory.clear();
        frames.clear();
        // Clears the pixels in place so a reset also erases what is already drawn.
        if (hasBitmap()) {
            new Canvas(bitmap).drawColor(0, PorterDuff.Mode.CLEAR);
        }
        strokeState = -1;
    }

    /**
     * Replaces any existing bitmap with a blank one at the current size and returns whether that
     * worked; a failed allocation leaves bitmap null, so later touches and draws are skipped.
     */
    private final boolean createBitmap() {
        boolean success = false;
        releaseBitmap();
        try {
            if (getWidth() > 0 && getHeight() > 0) {
                bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
                success = true;
            }
        } catch (Exception | OutOfMemoryError e) {
            releaseBitmap();
        }
        return success;
    }

    private final void releaseBitmap() {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
        }
    }

    private final boolean hasBitmap() {
        return bitmap != null;
    }

    final void loadSettings() {
        settings.load();
        fadeEnabled = settings.isEnableFading();
        strokeWidth = settings.getStrokeWidth();
        mStrokeColor = settings.getColor();
        // DotRenderer gets a maximum width of three stroke widths and a step of a tenth of that,
        // raised to minStrokeWidth. Example: stroke width 12 gives maximum 36 and step 3, so the
        // step becomes minStrokeWidth when that is larger.
        int step = (int) (strokeWidth * 3f) / 10;
        if (step < minStrokeWidth) {
            step = minStrokeWidth;
        }
        int maxStrokeWidth = (int) (strokeWidth * 3f);
        dotRenderer.configure(maxStrokeWidth, step, 250, dirtyRect, mStrokeColor);
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (hasBitmap()) {
            if (fadeEnabled && strokeState == 1) {
                if (!frames.isEmpty()) {
                    // Erase the oldest frames once the newer ones hold more than 1500 segments
                    int total = 0;
                    // Walks from the newest frame back, summing segment counts; toKeep ends at the
                    // first index where the sum passes 1500, or -1 if it never does, and is then
                    // the count of older frames to erase. Example: sizes [500, 900, 700] pass 1500
                    // at index 1, so frame 0 is erased.
                    int toKeep = frames.size() - 1;
                    for (; toKeep >= 0; --toKeep) {
                        total += ((ArrayList) frames.get(toKeep)).size();
                        if (total > 1500) {
                            break;
                        }
                    }
                    flushOldStrokes(bitmap, frames, toKeep);
                }
                drawFadingStrokes(bitmap);
            }
            // Copies the whole bitmap even when fading is off or a stroke is in progress.
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    protected void handleTouch(MotionEvent event) {
        if (!hasBitmap()) {
            return;
        }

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
                touchHistory.add(currentTouches);
                strokeState = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Relies on BasePainter passing MOVE only after a DOWN, so currentTouches is
                // already set.
                currentTouches.add(sample);
                int last = touchHistory.size() - 1;
                if (last > 0) {
                    touchHistory.set(last, currentTouches);
                }
                strokeState = 2;
                break;
            case MotionEvent.ACTION_UP:
                strokeState = 1;
                final int maxTouchHistorySize = 8;
                // Keeps only the eight newest strokes; with ten held, the two oldest are removed.
                int toKeep = touchHistory.size() - maxTouchHistorySize;
                if (toKeep > 0) {
                    for (int i = 0; i < toKeep; i++) {
                        touchHistory.remove(0);
                    }
                }
                break;
            default:
                break;
        }

        if (action == MotionEvent.ACTION_DOWN || currentFrame == null) {
            currentFrame = new ArrayList();
        }
        dotRenderer.processTouch(x, y, action, currentFrame, bitmap);

        // On UP the finished frame joins frames and the whole view is invalidated so drawContent
        // runs its fading pass; other actions only extend the path and repaint around it.
        if (action == MotionEvent.ACTION_UP) {
            frames.add(currentFrame);
            invalidate();
        } else {
            handleAction(x, y, action);
            invalidatePathBounds(path);
        }
    }

    @Override
    protected void onAttached() {
        loadSettings();
        settings.addListener(settingsListener);
        // Created last; if the size is still zero here the bitmap stays null until setSize calls
        // onSizeChanged.
        createBitmap();
    }

    @Override
    protected void onDetached() {
        settings.removeListener(settingsListener);
        releaseBitmap();
    }

    @Override
    public void resetState() {
        super.resetState();
        // BasePainter.onTouchEvent also calls this on an out-of-order action, which then wipes all
        // frames and the bitmap.
        reset();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int width, int height) {
        createBitmap();
    }

}

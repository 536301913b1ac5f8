/*
 * Lets the user draw test strokes with a plain Paint into an offscreen bitmap of the size given at
 * construction, serving as a StrokeCanvas for previewing a pen width. A touch-down starts a new
 * Path, moves extend it with smoothed quadratic segments, and touch-up draws the path into the
 * bitmap and drops it. onDraw shows the bitmap plus any stroke still in progress. Touch-down
 * cancels message 0 on the owning preview's handler, and touch-up re-posts it with a delay of
 * preview.defaultStrokeWidth milliseconds, so it only arrives once drawing has paused that long.
 */
package com.oblaren.CommonActivity.HWSetup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class PenStrokeView extends View implements StrokeCanvas
{
    
    final HWSteupStrokWidthPreview preview;
    public short[] pointBuffer;
    public List points;
    public int pointCount;
    private float mX;
    private float mY;
    /**
     * The stroke in progress. It is null between a touch-up and the next touch-down, and onDraw
     * uses that to decide whether to draw a live stroke.
     */
    private Path path;
    private Paint mPaint;
    
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint bitmapPaint;
    
    private int bitmapWidth;
    private int bitmapHeight;
    
    public PenStrokeView(HWSteupStrokWidthPreview preview, Context context, int width, int height, int strookWidth, int color) {
        super(context);
        this.preview = preview;
        this.bitmapWidth = width;
        this.bitmapHeight = height;
        // Finished strokes build up in this transparent ARGB_8888 bitmap until clear wipes it.
        this.mBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        this.mCanvas = new Canvas(mBitmap);
        this.bitmapPaint = new Paint(Paint.DITHER_FLAG);
        
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        // With round joins and caps, segments meet smoothly. A tap, which leaves a zero-length
        // path, still shows as a dot.
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(strookWidth);
        mPaint.setColor(color);
        
        this.points = new ArrayList();
        this.pointBuffer = new short[4096];
        this.pointCount = 0;
    }
    
    /**
     * Needs path to be non-null already; onTouchEvent creates it on ACTION_DOWN just before
     * calling this.
     */
    public void startStroke(final float x, final float y)
    {
        path.moveTo(x, y);
        mX = x;
        mY = y;
    }
    
    @Override
    public void clear()
    {
        Paint clearPaint = new Paint();
        // CLEAR mode sets every pixel of the offscreen bitmap to transparent, whatever the paint's
        // color. A stroke still in progress is kept in path and is not affected.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mCanvas.drawPaint(clearPaint);
        this.invalidate();
    }
    
    public void continueStroke(final float x, final float y)
    {
        final float dx = Math.abs(x - mX);
        final float dy = Math.abs(mY - y);
        // Moves of under 4 px on both axes are ignored, and mX/mY only advance when a segment is
        // added, so small jitter does not reach the curve.
        if ((dx >= 4) || (dy >= 4))
        {
            // The last accepted point is the control point, and the midpoint toward the new point
            // is the end. For example, from (0,0) to (10,6) the curve ends at (5,3), and the next
            // segment starts from there.
            path.quadTo(mX, mY, ((x + mX) / 2), ((y + mY) / 2));
            mX = x;
            mY = y;
        }
    }
    
    public void endStroke()
    {
        // Bridges from the last midpoint to the last accepted point before committing the path to
        // the bitmap. Clearing path afterwards stops onDraw from painting the same stroke a second
        // time.
        path.lineTo(mX, mY);
        mCanvas.drawPath(path, mPaint);
        path = null;
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if ((mBitmap != null) && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
        mCanvas = null;
    }
    
    @Override
    public void onDraw(Canvas canvas)
    {
        canvas.drawBitmap(this.mBitmap, 0, 0, bitmapPaint);
        if (path != null)
        {
            canvas.drawPath(path, mPaint);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                preview.mHandler.removeMessages(0);
                path = new Path();
                startStroke(x, y);
                invalidate();
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                continueStroke(x, y);
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                preview.mHandler.removeMessages(0);
                // The second argument is the delay in milliseconds, taken from
                // preview.defaultStrokeWidth.
                preview.mHandler.sendMessageDelayed(preview.mHandler.obtainMessage(0), preview.defaultStrokeWidth);
                endStroke();
                invalidate();
                break;
            }
        }
        return true;
    }
    
    @Override
    public void setStrokeWidht(int strokeWidth)
    {
        // Changes only mPaint, so the new width applies to the stroke in progress and to later
        // strokes, while strokes already in the bitmap keep their width.
        mPaint.setStrokeWidth(strokeWidth);
    }
}

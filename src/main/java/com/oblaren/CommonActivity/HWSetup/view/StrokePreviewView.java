/*
 * Acts as a StrokeCanvas whose strokes are rendered by a DotRenderer rather than a Paint. Each
 * touch event goes to the renderer together with the bitmap, and then the view is redrawn.
 * Touch-down cancels message 0 on the preview's handler, and touch-up re-posts it with a delay of
 * preview.defaultStrokeWidth milliseconds.
 */
package com.oblaren.CommonActivity.HWSetup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.handwriting.DotRenderer;

/**
 * Preview that feeds touches to a DotRenderer drawing into an offscreen bitmap sized at
 * construction; onDraw only copies that bitmap to the screen.
 */
class StrokePreviewView extends View implements StrokeCanvas
{
    
    final HWSteupStrokWidthPreview preview;
    private Canvas mCanvas;
    private Bitmap mBitmap;
    private int bitmapWidth;
    private int bitmapHeight;
    
    private int mStrokeColor;
    private DotRenderer strokePainter = null;
    private final int minStrokeWidth;
    
    public StrokePreviewView(HWSteupStrokWidthPreview preview, Context context, int width, int height, int strookWidth, int color) {
        super(context);
        this.preview = preview;
        this.bitmapWidth = width;
        this.bitmapHeight = height;
        // ARGB_4444 uses half the memory of ARGB_8888 per pixel, at the cost of coarser color and
        // alpha steps.
        this.mBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
        this.mCanvas = new Canvas(mBitmap);
        this.mStrokeColor = color;
        this.minStrokeWidth = GBResourceUtils.getDimensionPixel(context, "hwpainter_min_stroke_width", 10);
        
        // The renderer gets sw, three times the requested width, and minsw, a tenth of sw in
        // integer division but at least minStrokeWidth. For example, width 20 gives sw 60 and
        // 60/10 = 6, which is raised to minStrokeWidth if that is larger.
        final int sw = 3 * strookWidth;
        final int minsw = (sw / 10) >= this.minStrokeWidth ? (sw / 10) : minStrokeWidth;
        this.strokePainter = new DotRenderer();
        this.strokePainter.configure(sw, minsw, 250, null, mStrokeColor);
        this.strokePainter.configure(sw, minsw, 250, null, mStrokeColor);
    }
    
    @Override
    public void clear()
    {
        Paint clearPaint = new Paint();
        // CLEAR mode makes every pixel of the offscreen bitmap transparent, whatever the paint's
        // color.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mCanvas.drawPaint(clearPaint);
        this.invalidate();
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
        strokePainter = null;
    }
    
    @Override
    public void onDraw(Canvas canvas)
    {
        // With a null paint the bitmap is copied unfiltered at the view's origin.
        canvas.drawBitmap(this.mBitmap, 0, 0, null);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();
        // Every action, not only down and up, reaches the renderer before the redraw; the switch
        // below only manages the handler's timer.
        this.strokePainter.processTouch(x, y, action, null, mBitmap);
        invalidate();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                preview.mHandler.removeMessages(0);
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                preview.mHandler.removeMessages(0);
                preview.mHandler.sendMessageDelayed(preview.mHandler.obtainMessage(0), preview.defaultStrokeWidth);
                break;
            }
        }
        return true;
    }
    
    @Override
    public void setStrokeWidht(int strokeWidth)
    {
        // Uses the same sw and minsw rule as the constructor and keeps the stroke color set at
        // construction.
        final int sw = 3 * strokeWidth;
        final int minsw = (sw / 10) >= this.minStrokeWidth ? (sw / 10) : minStrokeWidth;
        this.strokePainter.configure(sw, minsw, 250, null, mStrokeColor);
    }
}

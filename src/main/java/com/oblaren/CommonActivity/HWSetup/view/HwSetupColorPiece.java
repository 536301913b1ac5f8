/*
 * Square color swatch. It fills with its color, then erases that fill where the base bitmap is
 * opaque, draws the mask on top, fills whatever is still transparent underneath with light grey,
 * and adds the overlay when selected. All three bitmaps come from setBitmaps and are stretched to
 * the view by a single scale matrix. Only the one-argument constructor enables drawing and sets up
 * the erasing paint.
 */
package com.oblaren.CommonActivity.HWSetup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class HwSetupColorPiece extends ImageView {
    private Bitmap baseBitmap;
    private Bitmap maskBitmap;
    private Bitmap overlayBitmap;
    private int backgroundColor = 0xffeeeeee;

    private boolean selected = false;
    private Paint mPaint;
    private int color;
    private Matrix mMatrix;

    public HwSetupColorPiece(Context context) {
        this(context, null);

        setWillNotDraw(false);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public HwSetupColorPiece(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmaps(Bitmap basicBitmap, Bitmap maskBitmap, Bitmap overlayBitmap) {
        this.baseBitmap = basicBitmap;
        this.maskBitmap = maskBitmap;
        this.overlayBitmap = overlayBitmap;
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The scale is computed once, from the measured size at the first draw that has a base
        // bitmap.
        if (mMatrix == null && baseBitmap != null) {
            mMatrix = new Matrix();
            mMatrix.setScale(getMeasuredWidth() / (float)baseBitmap.getWidth(), getMeasuredHeight() / (float)baseBitmap.getHeight());
        }

        canvas.drawColor(color);

        // If any bitmap is missing or recycled, the swatch shows only the plain color fill.
        if (baseBitmap == null || baseBitmap.isRecycled() || maskBitmap == null || maskBitmap.isRecycled() || overlayBitmap == null || overlayBitmap.isRecycled())
            return;

        canvas.drawBitmap(baseBitmap, mMatrix, mPaint);
        canvas.drawBitmap(maskBitmap, mMatrix, null);
        // DST_OVER paints only beneath existing pixels, so the grey shows only where the earlier
        // steps left transparency.
        canvas.drawColor(backgroundColor, PorterDuff.Mode.DST_OVER);

        if (selected)
            canvas.drawBitmap(overlayBitmap, mMatrix, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to the width spec's size, which keeps the swatch square.
        int size = View.MeasureSpec.getSize(widthMeasureSpec);

        setMeasuredDimension(size, size);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setSelete(boolean selete) {
        selected = selete;
        invalidate();
    }
}

/*
 * ImageButton that draws a blurred cyan glow in the shape of its bitmap while it is pressed or
 * focused. The constructor prepares one blur paint, state changes trigger a redraw, and onDraw
 * lays the glow over the normal image.
 */
package com.oblaren.CommonActivity.WebShell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class HighLightImageButton extends ImageButton {

    private Paint mPaint = new Paint();

    private Drawable mDrawable;

    public HighLightImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HighLightImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setColor(Color.CYAN);
        mPaint.setFilterBitmap(true);
        mPaint.setAntiAlias(true);
        // The blur radius is 15 density-independent pixels, for example 30 px at density 2.0.
        float rad = 15 * getContext().getResources().getDisplayMetrics().density;
        mPaint.setMaskFilter(new BlurMaskFilter(rad, BlurMaskFilter.Blur.NORMAL));
        mPaint.setPathEffect(new CornerPathEffect(0.5f));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        this.postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The drawable is captured once on attach, so a drawable set later gets the glow only
        // after the view is attached again.
        mDrawable = getDrawable();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if ((isPressed() || isFocused()) && (mDrawable instanceof BitmapDrawable)) {
            final Bitmap origBmp = ((BitmapDrawable)mDrawable).getBitmap();
            // extractAlpha with the blur paint gives a mask that can be larger than the source.
            // Centring uses the mask's own size: a button 100 px wide and a mask 80 px wide give x
            // = 10.
            final Bitmap bmp = origBmp.extractAlpha(mPaint, null);
            int x = (this.getWidth() - bmp.getWidth()) / 2;
            int y = (this.getHeight() - bmp.getHeight()) / 2;
            canvas.drawBitmap(bmp, x, y, mPaint);
        }
    }
}

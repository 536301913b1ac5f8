/*
 * Paints the whole view as one filled rectangle in the color given to setColorValue; that setter
 * only stores the color, so callers such as HwSetupView invalidate afterwards.
 */
package com.oblaren.CommonActivity.HWSetup.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class HwSetupColorBlock extends View {
    private int color;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HwSetupColorBlock(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint.setSubpixelText(true);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(32);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Overrides draw without calling super, so the background is skipped and only this rectangle
     * is painted.
     */
    @Override
    public void draw(Canvas canvas) {
        Rect drawingRect = new Rect();
        getDrawingRect(drawingRect);
        mPaint.setColor(this.color);

        canvas.drawRect(drawingRect, mPaint);
    }

    public void setColorValue(int color) {
        this.color = color;
    }
}

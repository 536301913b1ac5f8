/*
 * Floating view that draws a bitmap at its natural size and is positioned by the x and y of
 * SwitchDragLayer.LayoutParams. show adds it to a root group and sets those params, move shifts
 * them by a delta, and remove detaches it and drops them; detaching also recycles the bitmap.
 */
package com.oblaren.winguo.hybrid3.wgwidget.switcher.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class SwitchDragView extends View {
    private Paint mPaint;
    /**
     * Set by show and cleared by remove; move writes into it, so move is only valid between those
     * two calls.
     */
    private SwitchDragLayer.LayoutParams mLayoutParams;

    private Bitmap mBitmap;
    private int mRegistrationX;
    private int mRegistrationY;

    public SwitchDragView(Context context, Bitmap bitmap,
            int registrationX, int registrationY) {
        super(context);

        mBitmap = bitmap;
        mRegistrationX = registrationX;
        mRegistrationY = registrationY;

        mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

        Resources res = getResources();

        Drawable drawable = res.getDrawable(2130838138);
        setBackgroundDrawable(drawable);
    }

    void move(int deltaX, int deltaY) {
        // Positions accumulate, e.g. starting at (100, 200), move(5, -3) places the view at (105,
        // 197).
        mRegistrationX+= deltaX;
        mRegistrationY+= deltaY;

        mLayoutParams.x = mRegistrationX;
        mLayoutParams.y = mRegistrationY;

        setLayoutParams(mLayoutParams);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        setBackgroundDrawable(null);

        // After this the bitmap is gone, and onDraw and onMeasure both need it, so a detached view
        // must not be shown again.
        if(mBitmap != null) {
        	mBitmap.recycle();
        	mBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mBitmap.getWidth(), mBitmap.getHeight());
    }

    void remove() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        mLayoutParams = null;
    }

    public void show(ViewGroup root, int coordinateX, int coordinateY) {
        root.addView(this);
        SwitchDragLayer.LayoutParams lp = new SwitchDragLayer.LayoutParams(0, 0);

        lp.width = mBitmap.getWidth();
        lp.height = mBitmap.getHeight();
        lp.x = mRegistrationX;
        lp.y = mRegistrationY;
        lp.customPosition = true;

        mLayoutParams = lp;
        setLayoutParams(lp);
    }
}

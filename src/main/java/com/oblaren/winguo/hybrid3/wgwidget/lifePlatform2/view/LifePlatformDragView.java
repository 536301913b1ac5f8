/*
 * Shows a bitmap as a floating drag image, positioned absolutely in a parent that uses
 * LifePlatformDragLayer.LayoutParams. show adds it with custom-position params at the registration
 * point. move shifts that point and re-applies the params, and remove detaches the view and drops
 * them. move therefore needs show to have run first. Detaching recycles the bitmap that onMeasure
 * and onDraw read.
 */
package com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class LifePlatformDragView extends View {
    /**
     * 拖拽时显示的图片
     */
    private Bitmap mBitmap;

    /**
     * 画图Paint
     */
    private Paint mPaint;

    // 该View在DragLayer中，需要用LayoutParams来做定位
    private LifePlatformDragLayer.LayoutParams mLayoutParams;

    /**
     * Current top-left within the parent.
     */
    private int mRegistrationX;
    private int mRegistrationY;

    public LifePlatformDragView(Context context, Bitmap bitmap,
                                int registrationX, int registrationY) {
        super(context);
        mBitmap = bitmap;

        mRegistrationX = registrationX;
        mRegistrationY = registrationY;

        mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        final Resources res = getResources();
        final Drawable d = res.getDrawable(2130838138);

        setBackgroundDrawable(d);
    }

    // 移动该View
    void move(int x, int y) {
        // Offsets, not positions: moving by (5,-3) from (100,200) gives (105,197).
        mRegistrationX += x;
        mRegistrationY += y;
        mLayoutParams.x = mRegistrationX;
        mLayoutParams.y = mRegistrationY;
        setLayoutParams(mLayoutParams);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setBackgroundDrawable(null);
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(mBitmap, 0, 0f, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sized to the bitmap whatever the parent's constraints.
        setMeasuredDimension(mBitmap.getWidth(), mBitmap.getHeight());
    }

    // 从父ViewGroup里面移除
    void remove() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        mLayoutParams = null;
    }

    public void show(ViewGroup view, int x, int y) {
        view.addView(this);
        // Set after addView, so the view is placed at the registration point only once these
        // params apply.
        LifePlatformDragLayer.LayoutParams params = new LifePlatformDragLayer.LayoutParams(0, 0);
        params.width = mBitmap.getWidth();
        params.height = mBitmap.getHeight();

        params.x = mRegistrationX;
        params.y = mRegistrationY;
        params.customPosition = true;
        mLayoutParams = params;
        setLayoutParams(params);
    }
}

/*
 * Circular color picker: a hue ring drawn with a sweep gradient surrounds a center disk filled
 * with the picked color. Touching outside the disk turns the touch angle into a position along the
 * gradient stops and blends the matching color into the disk's paint, which getColor returns.
 * Pressing inside the disk instead draws a highlight ring around it, which tracks whether the
 * finger is still inside until release. Ring radius and width come from dimension resources.
 */
package com.oblaren.CommonActivity.HWSetup.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public final class HwSetupColorPicker extends View {
    private Paint mPaint;
    private Paint centerPaint;

    /**
     * First and last stops are equal, so the colors wrap seamlessly where the sweep starts and
     * ends; seven stops make six equal segments.
     */
    private final int[] mColors = { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00,
            0xFFFFFF00, 0xFFFF0000 };

    /**
     * The constructor overwrites these starting values with dimension resources; being static,
     * they are shared by every instance.
     */
    private static int ringRadius = 0x000000B4;
    private static int ringWidth = 0x00000040;
    private boolean centerPressed;
    private boolean centerHighlighted;

    public HwSetupColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The gradient is centered at the origin, which lines up with the view center because
        // onDraw translates the canvas there first.
        Shader s = new SweepGradient(0, 0, mColors, null);

        ringRadius = (int)getResources().getDimension(R.dimen.color_picker_ring_radius);

        ringWidth = (int)getResources().getDimension(R.dimen.color_picker_ring_width);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setShader(s);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ringWidth);
        mPaint.setColor(Color.BLUE);
        mPaint.setSubpixelText(true);
        mPaint.setAntiAlias(true);

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setSubpixelText(true);
        centerPaint.setAntiAlias(true);
    }

    /**
     * Rounded linear step: lerp(0, 255, 0.5f) gives 0 + round(127.5) = 128.
     */
    private int lerp(int a, int b, float t) {
        return a + Math.round(t * (b - a));
    }

    private int interpolateColor(int[] colors, float position) {
        int result;

        // Clamping both ends keeps i + 1 inside the array; at position 1, colors[i + 1] would
        // otherwise be one past the last stop.
        if (position <= 0) {
            result = colors[0];
        }
        else if (position >= 1) {
            result = colors[colors.length - 1];
        }
        else {
            // With seven stops and position 0.25, p = 1.5, so i = 1 and the fraction is 0.5,
            // blending stops 1 and 2 halfway channel by channel.
            float p = position * (colors.length - 1);

            int i = (int)p;
            p -= i;

            // now p is just the fractional part [0...1) and i is the index
            int c0 = colors[i];
            int c1 = colors[i + 1];

            int a = lerp(Color.alpha(c0), Color.alpha(c1), p);
            int r = lerp(Color.red(c0), Color.red(c1), p);
            int g = lerp(Color.green(c0), Color.green(c1), p);
            int b = lerp(Color.blue(c0), Color.blue(c1), p);

            result = Color.argb(a, r, g, b);
        }

        return result;
    }

    public int getColor() {
        return centerPaint.getColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centered on the oval's path, so insetting by half its width puts the outer
        // edge at ringRadius.
        float r = ringRadius - mPaint.getStrokeWidth() * 0.5f;

        canvas.translate(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        canvas.drawOval(new RectF(-r, -r, r, r), mPaint);
        canvas.drawCircle(0, 0, ringWidth, centerPaint);

        // setAlpha changes the paint's color, so the saved color is put back afterwards to keep
        // the picked color's own alpha.
        if (centerPressed) {
            int color = centerPaint.getColor();
            centerPaint.setStyle(Paint.Style.STROKE);
            if (centerHighlighted)
                centerPaint.setAlpha(0xFF);
            else
                centerPaint.setAlpha(0x80);
            canvas.drawCircle(0, 0, ringWidth + centerPaint.getStrokeWidth(), centerPaint);
            centerPaint.setStyle(Paint.Style.FILL);
            centerPaint.setColor(color);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - getMeasuredWidth() / 2;
        float y = event.getY() - getMeasuredHeight() / 2;
        // The hit area uses ringWidth as its radius, the same radius as the drawn center disk.
        boolean inCenter = Math.sqrt(x * x + y * y) <= ringWidth;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                centerPressed = inCenter;

                if (inCenter) {
                    centerHighlighted = true;
                    invalidate();
                    break;
                }
                // falls through: a touch outside the center picks a color right away
            case MotionEvent.ACTION_MOVE:
                if (centerPressed) {
                    if (centerHighlighted != inCenter) {
                        centerHighlighted = inCenter;
                        invalidate();
                    }
                }
                else {
                    float angle = (float)Math.atan2(y, x);
                    // need to turn angle [-PI ... PI] into unit [0....1]
                    float unit = angle / 6.283185F;
                    if (unit < 0) {
                        unit += 1;
                    }

                    centerPaint.setColor(interpolateColor(mColors, unit));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (centerPressed) {
                    centerPressed = false;
                    invalidate();
                }
                break;
        }

        // Always consuming the event keeps the following move and up events of the gesture coming
        // to this view.
        return true;
    }

    public void setColor(int color) {
        centerPaint.setColor(color);
    }
}

/*
 * Draws and measures single-line text on an Android Canvas. The two drawText forms shift the
 * baseline by the measured text bounds, so the top-left corner of the bounds lands at (x, y),
 * while drawTextAtOri uses (x, y) as the baseline origin. Forms taking color, size and typeface
 * build a new anti-aliased Paint per call; the other drawText form uses the caller's Paint as
 * given.
 */
package com.oblaren.gfc.GBMiscUtils.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public final class GBTextUtils {
    private GBTextUtils() {
    }

    /**
     * Рисует текст так, что левый верхний угол его границ попадает в точку (x, y)
     *
     * @return ширина границ текста, 0 если ничего не нарисовано
     */
    public static int drawText(final Canvas canvas, final String text, final float x, final float y, final int color, final float textSize, final Typeface typeface) {
        // canvas и text обязательны, textSize должен быть больше 0
        if (canvas == null || text == null || text.length() <= 0 || textSize <= 0) {
            return 0;
        }

        final Paint paint = new Paint();
        paint.setSubpixelText(true);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTextSize(textSize);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }

        final Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Bounds are relative to the baseline origin, so top is usually negative: with x=10, y=50,
        // bounds.left=2 and bounds.top=-20 the text is drawn at (8, 70) and its box starts at (10,
        // 50).
        canvas.drawText(text, x - bounds.left, y - bounds.top, paint);

        // This is the width of the tight glyph bounds, which can differ from the advance width
        // that Paint.measureText gives.
        return bounds.width();
    }

    public static void drawText(final Canvas canvas, final String text, final float x, final float y, final Paint paint) {
        if (canvas == null || text == null || text.length() <= 0) {
            return;
        }

        final Rect bounds = new Rect();
        // The paint must be non-null, since only canvas and text are checked before it is used
        // here.
        paint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, x - bounds.left, y - bounds.top, paint);
    }

    public static void drawTextAtOri(final Canvas canvas, final String text, final float x, final float y, final int color, final float textSize, final Typeface typeface) {
        if (canvas == null || text == null || text.length() <= 0 || textSize <= 0) {
            return;
        }

        final Paint paint = new Paint();
        paint.setSubpixelText(true);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTextSize(textSize);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }

        // Here (x, y) is the baseline origin, so the glyphs rise above y.
        canvas.drawText(text, x, y, paint);
    }

    /**
     * @return границы текста, пустой прямоугольник если текст пуст или textSize не больше 0
     */
    public static Rect getTextBounds(final String text, final float textSize, final Typeface typeface) {
        if (text != null && text.length() > 0 && textSize > 0) {
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            if (typeface != null) {
                paint.setTypeface(typeface);
            }

            final Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            return bounds;
        } else {
            // The same all-zero rect is returned for null text, empty text or a non-positive size.
            return new Rect(0, 0, 0, 0);
        }
    }
}

/*
 * Static helpers for rendering a view into a bitmap and for forcing one finalization and garbage
 * collection pass. Static paints, a rect and a canvas are shared by all callers. The canvas's draw
 * filter is configured once when the class loads.
 */
package com.oblaren.winguo.hybrid3.appcache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;

public final class BitmapUtils {
    private static int slotA = -1;
    private static int slotB = -1;
    private static int slotC = -1;
    private static int slotD = -1;
    private static final Paint filterPaint = new Paint();

    private static final Paint borderPaint = new Paint();

    private static final Paint shadowPaint = new Paint();

    private static final Paint overlayPaint = new Paint();

    private static final Rect tempRect = new Rect();

    /**
     * Its draw filter, set in the static block, clears the dither flag and sets the bitmap filter
     * flag on every paint drawn through this canvas.
     */
    private static final Canvas tempCanvas = new Canvas();

    static {
        // Set up temporary canvas
        tempCanvas.setDrawFilter(new PaintFlagsDrawFilter(
                Paint.DITHER_FLAG,
                Paint.FILTER_BITMAP_FLAG
        ));
    }

    static int[] sColors = new int[] {
            Color.RED, Color.GREEN, Color.BLUE,
    };

    static int sColorIndex = 0;

    public BitmapUtils() {
        super();
    }

    private static final Runtime runtime = Runtime.getRuntime();

    /**
     * Heap in use equals total heap minus free heap, as reported by the runtime.
     */
    private static long getUsedMemory() {
        return runtime.totalMemory() - runtime.freeMemory();
    }

    /**
     * Re-measures the view exactly at its current measured size and lays it out at the origin
     * before drawing. A view never measured reports zero size, and Bitmap.createBitmap rejects a
     * zero width or height.
     */
    public static Bitmap convertViewToBitmap(View v) {
        int w = v.getMeasuredWidth();
        int h = v.getMeasuredHeight();

        v.measure(View.MeasureSpec.makeMeasureSpec(w,  View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        v.draw(c);
        System.out.println("convertViewToBitmap: " + bitmap);
        return bitmap;
    }

    /**
     * Runs a single pass; any exception is printed and not thrown to the caller.
     */
    public static void gcAll() {
        for (int i = 0; i < 1; i++) {
            try {
                gcOnce();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void gcOnce() {
        long before = getUsedMemory();
        long after = Long.MAX_VALUE;
        int round = 0;
        // On entry, after is Long.MAX_VALUE and round is 0, so the body runs; after it round is 1
        // and the loop ends, so exactly one finalization and gc cycle happens.
        while (before < after && round < 1) {
            runtime.runFinalization();
            runtime.gc();
            Thread.currentThread();
            Thread.yield();

            long now = getUsedMemory();

            round++;
            after = before;
            before = now;
        }
    }
}

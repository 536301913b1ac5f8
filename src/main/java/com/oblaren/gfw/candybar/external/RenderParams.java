/*
 * Holds the brush values that are passed to the native engine's init call. fromSettings derives
 * them from the handwriting settings and a named pixel dimension.
 */
package com.oblaren.gfw.candybar.external;

import android.content.Context;

import com.oblaren.gfc.GBHWSettings.HandwritingSettings;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;

public class RenderParams {

    public final int brushType;
    public final int maxWidth;
    public final int minWidth;
    public final int pressureMax;
    public final int strokeWidth;
    public final int brushColor;
    public final int brushScale;
    public final boolean pressureEnabled;

    public RenderParams(int brushType, int maxWidth, int minWidth,
            int pressureMax, int strokeWidth, int brushColor, int brushScale,
            boolean pressureEnabled) {
        this.brushType = brushType;
        this.maxWidth = maxWidth;
        this.minWidth = minWidth;
        this.pressureMax = pressureMax;
        this.strokeWidth = strokeWidth;
        this.brushColor = brushColor;
        this.brushScale = brushScale;
        this.pressureEnabled = pressureEnabled;
    }

    /**
     * Returns null when either argument is null, and applySettings then keeps its current
     * parameters.
     */
    public static RenderParams fromSettings(final Context context,
            final HandwritingSettings settings) {
        if (context == null || settings == null) {
            return null;
        }

        int pixels;
        pixels = GBResourceUtils.getDimensionPixel(context,
            "hwpainter_min_stroke_width", 10);
        int strokeWidth = settings.getStrokeWidth();
        // A speed of 3 gives a brush scale of 300.
        int brushScale = settings.getSpeed() * 100;
        int brushType = settings.getStrokeType();
        boolean pressureEnabled = settings.isEnableFading();
        int brushColor = settings.getColor();
        int maxWidth = strokeWidth * 3;
        int interW = maxWidth / 10;
        // minWidth is the larger of a tenth of maxWidth and the looked-up pixel value. Example:
        // stroke 12 gives maxWidth 36 and an integer tenth of 3, so a lookup of 10 yields minWidth
        // 10; stroke 50 gives 150 and 15.
        int minWidth = interW < pixels ? pixels : interW;
        int pressureMax = 250;

        return new RenderParams(brushType, maxWidth, minWidth, pressureMax,
                strokeWidth, brushColor, brushScale, pressureEnabled);
    }

}

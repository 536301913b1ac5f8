/*
 * Layout parameters for a child of the apps grid, holding its cell position and span. layoutChild
 * turns these into pixel width, height and origin. Example: with a cell width of 100, a gap of 10,
 * spanX 2 and left and right margins of 5, the width is 2*100 + 10 - 10 = 200, and cellX 3 gives x
 * = 110*3 + 5 = 335.
 */
package com.oblaren.winguo.hybrid3.allapp2D;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.view.ViewGroup;

import com.oblaren.winguo.hybrid3.utils.ScreenUtils;

public class AppsGridLayoutParams extends ViewGroup.MarginLayoutParams {

    /**
     * Pixel origin of the child, written only by layoutChild.
     */
    @ViewDebug.ExportedProperty
    int x;
    @ViewDebug.ExportedProperty
    int y;
    /**
     * Grid column and row of the child's top-left cell.
     */
    @ViewDebug.ExportedProperty
    public int cellX;
    @ViewDebug.ExportedProperty
    public int cellY;
    /**
     * Number of columns and rows covered, which is 1 in every constructor except the four-argument
     * one.
     */
    @ViewDebug.ExportedProperty
    public int spanX;
    @ViewDebug.ExportedProperty
    public int spanY;

    public AppsGridLayoutParams() {
        super(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.spanX = 1;
        this.spanY = 1;
    }

    public AppsGridLayoutParams(int cellX, int cellY, int spanX, int spanY) {
        super(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.cellX = cellX;
        this.cellY = cellY;
        this.spanX = spanX;
        this.spanY = spanY;
    }

    public AppsGridLayoutParams(Context c, AttributeSet from) {
        super(c, from);
        this.spanX = 1;
        this.spanY = 1;
    }

    public AppsGridLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
        this.spanX = 1;
        this.spanY = 1;
    }

    public void layoutChild(int cellW, int cellH, int widthGap, int heightGap,
            int orientWidthOffset, int orientHeightOffset) {

        int myCellH = cellH;
        int myCellW = cellW;
        int hSpan = spanX;
        int vSpan = spanY;
        int hCell = cellX;
        int vCell = cellY;

        // Inner gaps count once less than the span, and the margins are taken off the size so that
        // they sit inside the cell area.
        width = hSpan * myCellW + (hSpan - 1) * widthGap - leftMargin
                - rightMargin;
        height = vSpan * myCellH + (vSpan - 1) * heightGap - topMargin
                - bottomMargin;

        // Only large screens add the orientation offsets to the origin; other screens ignore them.
        if (ScreenUtils.isScreenLarge()) {
            x = (myCellW + widthGap) * hCell + orientWidthOffset + leftMargin;
            y = (myCellH + heightGap) * vCell + orientHeightOffset + topMargin;
        } else {
            x = (myCellW + widthGap) * hCell + leftMargin;
            y = (myCellH + heightGap) * vCell + topMargin;
        }
    }

    @Override
    public String toString() {
        return "(" + this.cellX + ", " + this.cellY + ", " + this.spanX + ", "
                + this.spanY + ")";
    }
}

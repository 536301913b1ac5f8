/*
 * Computes home screen cell sizes, margins and paddings in two sets, normal at index 0 and edit at
 * index 1, each loaded once at construction from dimension resources and ScreenLayoutSpec content
 * sizes. Plain getters read the set chosen by the shared ScreenState's val at call time, so
 * results follow state changes without reloading, while the Normal variants always read index 0.
 * The calculate methods combine these values into spans, positions, occupant sizes and drag
 * extents.
 */
package com.oblaren.winguo.hybrid3.screen;

import android.content.Context;

import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;

public final class CellLayoutSpec {
    private final ScreenState mCurState;

    /**
     * mCurState.val indexes this array directly, so it must be 0 or 1.
     */
    private final CellLayoutParams mLayoutSpecs[] = new CellLayoutParams[2];

    @SuppressWarnings("unused")
    private void dumpSpec(String tag, CellLayoutParams param) {
    }

    /**
     * Fills one set: four paddings and the extra bottom padding, which is kept in flags, come from
     * resources whose names end in desc, with 4 passed as the fallback argument. A square cell
     * size is then derived by cutting the padded width into 7 and the padded height into 11.
     */
    private void loadSpec(Context context, String desc, CellLayoutParams param, int w, int h) {
        final String prefix = "launcher_screen_cell_layout_spec_";

        param.paddingLeft = GBResourceUtils.getDimensionPixel(context, prefix + "padding_left_" + desc, 4);
        param.paddingRight = GBResourceUtils.getDimensionPixel(context, prefix + "padding_right_" + desc, 4);
        param.paddingTop = GBResourceUtils.getDimensionPixel(context, prefix + "padding_top_" + desc, 4);
        param.paddingBottom = GBResourceUtils.getDimensionPixel(context, prefix + "padding_bottom_" + desc, 4);
        param.flags = GBResourceUtils.getDimensionPixel(context, prefix + "padding_bottom_extra_" + desc, 4);
        final int horDivisor = 7;
        final int verDivisor = 11;
        final int usedLeftRight = param.paddingLeft + param.paddingRight;
        int width = (w - usedLeftRight) / horDivisor;
        // Clamped at zero when the paddings exceed the available size.
        if (width < 0) {
            width = 0;
        }
        final int usedTopBottom = param.paddingTop + param.paddingBottom;
        int height = (h - usedTopBottom) / verDivisor;
        if (height < 0) {
            height = 0;
        }
        // Cells are square at the smaller cut, and the other axis gets a margin that spreads the
        // leftover space as 6 rows over 5 gaps or 4 columns over 3 gaps. Example: w=700, h=1100
        // and paddings of 4 give width 692/7=98 and height 1092/11=99, so cells are 98, offsetX is
        // 98 and offsetY is (1092-588)/5=100 by integer division.
        if (width <= height) {
            param.height = width;
            param.offsetX = width;
            param.width = width;
            param.offsetY = (h - usedTopBottom - param.height * 6) / 5;
        } else {
            param.width = height;
            param.offsetY = height;
            param.height = height;
            param.offsetX = (w - usedLeftRight - param.width * 4) / 3;
        }
        // weight holds the separator line height that getCellSeparateLineHeight returns, with 0
        // passed as the fallback argument.
        param.weight = GBResourceUtils.getDimensionPixel(context, prefix + "sp_line_height_" + desc, 0);
    }

    public CellLayoutSpec(Context context, ScreenState state, ScreenLayoutSpec spec) {
        mCurState = state;

        // Both slots must exist before loadSpec writes into them.
        for (int i = 0; i < 2; i++) {
            mLayoutSpecs[i] = new CellLayoutParams(this);
        }

        loadSpec(context, "normal", mLayoutSpecs[0],
                spec.getHomeScreenContentWidth(0),
                spec.getHomeScreenContentHeight(0));

        loadSpec(context, "edit", mLayoutSpecs[1],
                spec.getHomeScreenContentWidth(1),
                spec.getHomeScreenContentHeight(1));
    }

    /**
     * Gives the span of col cells plus one margin when col is positive. With cell 98 and margin
     * 98, col 2 gives 98*2+98+98=392, and col 0 gives 0.
     */
    public int calculateCellLeft(int col) {
        int ret = calculateCellSpanWidth(col);
        if (col > 0) {
            ret += getCellMarginHor();
        }
        return ret;
    }

    /**
     * Zero or negative rows give 0. Otherwise it adds span height, top padding, and either the
     * extra or the plain bottom padding, all from the current state's set.
     */
    public int calculateCellOccupantHeight(int rows, boolean extra) {
        int height = 0;
        if (rows > 0) {
            height = calculateCellSpanHeight(rows);
            height += getCellOccupantPaddingTop();
            if (extra) {
                height += getCellOccupantPaddingBottomExtra();
            } else {
                height += getCellOccupantPaddingBottom();
            }
        }
        return height;
    }

    /**
     * Same sum as calculateCellOccupantHeight but always from the normal set, whatever the state.
     */
    public int calculateCellOccupantHeightNormal(int rows, boolean extra) {
        int height = 0;
        if (rows > 0) {
            height = calculateCellSpanHeightNormal(rows);
            height += getCellOccupantPaddingTopNormal();
            if (extra) {
                height += getCellOccupantPaddingBottomExtraNormal();
            } else {
                height += getCellOccupantPaddingBottomNormal();
            }
        }
        return height;
    }

    /**
     * Moves the cell's left edge back by the left padding, so column 0 yields a negative value
     * whenever that padding is positive.
     */
    public int calculateCellOccupantLeft(int colSpan) {
        int left = calculateCellLeft(colSpan);
        left -= getCellOccupantPaddingLeft();
        return left;
    }

    /**
     * 偏移占位
     */
    public int calculateCellOccupantTop(int rowSpan) {
        // As with the left edge, row 0 gives minus the top padding.
        int top = calculateCellTop(rowSpan);
        top -= getCellOccupantPaddingTop();
        return top;
    }

    /**
     * 偏移占位宽度
     */
    public int calculateCellOccupantWidth(int colSpan) {
        int width = 0;
        if (colSpan > 0) {
            width = calculateCellSpanWidth(colSpan);
            width += getCellOccupantPaddingLeft();
            width += getCellOccupantPaddingRight();
        }
        return width;
    }

    public int calculateCellOccupantWidthNormal(int colSpan) {
        int width = 0;
        if (colSpan > 0) {
            width = calculateCellSpanWidthNormal(colSpan);
            width += getCellOccupantPaddingLeftNormal();
            width += getCellOccupantPaddingRightNormal();
        }
        return width;
    }

    /**
     * 排列高度
     */
    public int calculateCellSpanHeight(int i) {
        if (i <= 0) {
            return 0;
        }
        return getCellHeight() * i + (i - 1) * getCellMarginVer();
    }

    /**
     * 排列高度
     */
    public int calculateCellSpanHeightNormal(int rows) {
        if (rows <= 0) {
            return 0;
        }
        return getCellHeightNormal() * rows + (rows - 1) * getCellMarginVerNormal();
    }

    /**
     * 排列宽度
     */
    public int calculateCellSpanWidth(int cols) {
        if (cols <= 0) {
            return 0;
        }
        return getCellWidth() * cols + (cols - 1) * getCellMarginHor();

    }

    /**
     * 排列宽度
     */
    public int calculateCellSpanWidthNormal(int cols) {
        if (cols <= 0) {
            return 0;
        }
        return getCellWidthNormal() * cols + (cols - 1) * getCellMarginHorNormal();

    }

    /**
     * Row 0 gives 0 with no margin; otherwise it is the span height plus one vertical margin.
     */
    public int calculateCellTop(int rowSpan) {
        int ret = calculateCellSpanHeight(rowSpan);
        if (rowSpan > 0) {
            ret += getCellMarginVer();
        }
        return ret;
    }

    /**
     * 得到拖动高度
     */
    public final int calculateDragHeight(int cnt) {
        // One cell fewer than cnt, plus cnt margins, plus 1 pixel: with height 98 and margin 100,
        // cnt 2 gives 98+200+1=299.
        if (cnt < 1) {
            return 0;
        }
        return getCellHeight() * (cnt - 1) + getCellMarginVer() * cnt + 1;
    }

    /**
     * 得到拖动宽度
     */
    public final int calculateDragWidth(int cnt) {
        if (cnt < 1) {
            return 0;
        }
        return getCellWidth() * (cnt - 1) + getCellMarginHor() * cnt + 1;
    }

    /**
     * Reads the set for the state at call time, as do the other getters without the Normal suffix.
     */
    public int getCellHeight() {
        return mLayoutSpecs[mCurState.val].height;
    }

    public int getCellHeightNormal() {
        return mLayoutSpecs[0].height;
    }

    public int getCellMarginHor() {
        return mLayoutSpecs[mCurState.val].offsetX;
    }

    public int getCellMarginHorNormal() {
        return mLayoutSpecs[0].offsetX;
    }

    public int getCellMarginVer() {
        return mLayoutSpecs[mCurState.val].offsetY;
    }

    public int getCellMarginVerNormal() {
        return mLayoutSpecs[0].offsetY;
    }

    public int getCellOccupantPaddingBottom() {
        return mLayoutSpecs[mCurState.val].paddingBottom;
    }

    /**
     * The extra bottom padding lives in the flags field, filled from the padding_bottom_extra
     * resource.
     */
    public int getCellOccupantPaddingBottomExtra() {
        return mLayoutSpecs[mCurState.val].flags;
    }

    public int getCellOccupantPaddingBottomExtraNormal() {
        return mLayoutSpecs[0].flags;
    }

    public int getCellOccupantPaddingBottomNormal() {
        return mLayoutSpecs[0].paddingBottom;
    }

    public int getCellOccupantPaddingLeft() {
        return mLayoutSpecs[mCurState.val].paddingLeft;
    }

    public int getCellOccupantPaddingLeftNormal() {
        return mLayoutSpecs[0].paddingLeft;
    }

    public int getCellOccupantPaddingRight() {
        return mLayoutSpecs[mCurState.val].paddingRight;
    }

    public int getCellOccupantPaddingRightNormal() {
        return mLayoutSpecs[0].paddingRight;
    }

    public int getCellOccupantPaddingTop() {
        return mLayoutSpecs[mCurState.val].paddingTop;
    }

    public int getCellOccupantPaddingTopNormal() {
        return mLayoutSpecs[0].paddingTop;
    }

    public int getCellSeparateLineHeight() {
        return mLayoutSpecs[mCurState.val].weight;
    }

    public int getCellWidth() {
        return mLayoutSpecs[mCurState.val].width;
    }

    public int getCellWidthNormal() {
        return mLayoutSpecs[0].width;
    }
}

/*
 * Touch listener that drags the tab strip sideways. Down records the finger x, move adds the
 * distance from that point to tabOffsetX and clamps it to freshly computed bounds, and up or
 * cancel lets the view settle the strip. The offset is applied as a translation on platforms above
 * API 10 and as a left margin below that.
 */
package com.oblaren.winguo.hybrid3.allapp2D;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

class PagedDragTouchListener implements View.OnTouchListener {
    float downX;
    final PagedView4 pagedView;

    PagedDragTouchListener(final PagedView4 view4) {
        pagedView = view4;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        final float x = event.getX();
        float previousOffset = 0.0f;
        switch (event.getAction()) {
        default:
            break;
        // Action 0 is ACTION_DOWN.
        case 0:
            downX = event.getX();
            break;
        // Action 2 is ACTION_MOVE; the bounds are recomputed before clamping, so with a minimum of
        // -300 an offset of -350 becomes -300.
        case 2:
            previousOffset = pagedView.tabOffsetX;
            pagedView.tabOffsetX = x - downX + previousOffset;
            pagedView.updateMinTabOffset();
            pagedView.updateMaxTabOffset();
            // Keep the offset within the computed bounds
            pagedView.tabOffsetX = (pagedView.tabOffsetX < pagedView.minTabOffset) ? pagedView.minTabOffset : pagedView.tabOffsetX;
            pagedView.tabOffsetX = (pagedView.tabOffsetX > pagedView.maxTabOffset) ? pagedView.maxTabOffset : pagedView.tabOffsetX;
            if (Build.VERSION.SDK_INT > 10) {
                pagedView.tabStrip.setTranslationX(pagedView.tabOffsetX);
                break;
            }
            // Older platforms have no translation, so move the view by its margin
            ((RelativeLayout.LayoutParams) pagedView.tabStrip.getLayoutParams()).leftMargin = (int) pagedView.tabOffsetX;
            pagedView.tabStrip.requestLayout();
            pagedView.minTabOffset = 0;
            pagedView.maxTabOffset = 0;
            break;
        // Cancel (3) and up (1) both settle the strip.
        case 3:
        case 1:
            pagedView.settleTabStrip();
            break;
        }
        // Every event is consumed, so the rest of the gesture keeps arriving here.
        return true;
    }
}

/*
 * Tells taps on the sort tabs apart from drags. On a tap it selects the sort under the down point,
 * marks it on the tab host and animates to it. Down at 100 and up at 103 counts as a tap; a move
 * to 105 does not.
 */
package com.oblaren.winguo.hybrid3.allapp2D;

import android.view.MotionEvent;
import android.view.View;

class PagedTabTouchListener implements View.OnTouchListener {
    boolean moved;
    float downX;
    final PagedView4 pagedView;

    PagedTabTouchListener(final PagedView4 view4) {
        pagedView = view4;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        final float x = event.getX();
        switch (event.getAction()) {
        default:
            break;
        case 0:
            moved = false;
            downX = event.getX();
            break;
        case 2:
            // Only rightward motion sets moved; leftward drift is caught on release by the
            // absolute-distance check.
            if (x - downX > 4.0F) {
                moved = true;
                break;
            }
            break;
        case 3:
        case 1:
            // A tap without dragging selects the sort entry under the finger
            if (!moved && Math.abs(x - downX) < 4.0F) {
                pagedView.selectedSort = pagedView.findSortAt(downX);
                pagedView.getTabHost().setSelect(pagedView.selectedSort);
                pagedView.animateToSort(pagedView.selectedSort);
            }
            break;
        }
        return true;
    }
}

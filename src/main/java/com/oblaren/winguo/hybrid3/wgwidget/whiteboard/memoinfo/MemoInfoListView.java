/*
 * Extends ListView so swipes and taps work with rows that can show a delete button. On each down
 * event the row under the finger is found by screen hit-testing and the press point is stored.
 * onInterceptTouchEvent then does one of three things: it hides that row's delete button once the
 * finger moves more than 30 px vertically, it hides every other row's button when the static
 * MemoInfoItemLayout.mOtherIsShow flag is set, or it falls back to normal ListView handling. The
 * first two cases clear mIsEnabledScroll, which makes onTouchEvent swallow the rest of the gesture
 * until up or cancel.
 */
package com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class MemoInfoListView extends ListView {

    /**
     * Reused buffer for getLocationOnScreen, so hit-testing allocates nothing per event.
     */
    private final int[] mLocation = new int[2];
    private boolean mIsEnabledScroll = true;
    private Point mDownPoint = new Point();
    private MemoInfoItemLayout mDownView = null;
    
    public MemoInfoListView(Context context) {
        this(context, null);
    }

    public MemoInfoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
  
    /**
     * Compares raw screen coordinates with each child's on-screen rectangle, so scroll position
     * and parent offsets don't matter. Returns the first MemoInfoItemLayout hit, or null when the
     * press lands on a divider or empty space.
     */
    private MemoInfoItemLayout findDownView(MotionEvent ev) {
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof MemoInfoItemLayout) {
                if (hitView(child, x, y)) {                     
                    return (MemoInfoItemLayout)child;
                }
            }
        }
        return null;
    }

    private boolean hitView(View child, int x, int y) {
        final int[] location = mLocation;
        child.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];

        int w = child.getWidth();
        int h = child.getHeight();
        
        // Rows that are hidden but still animating still count as hittable.
        boolean visibility = 
            (child.getVisibility() == View.VISIBLE ||
            child.getAnimation() != null);

        return visibility && x >= left && x < left + w 
            && y >= top && y < top + h;
    }
    
    private boolean isIntercept(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownView = findDownView(ev);
                mIsEnabledScroll = true;
                mDownPoint.x = (int) ev.getX();
                mDownPoint.y = (int) ev.getY(); 
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getY();
                // Only vertical travel counts, in local pixels from the down point; for example,
                // down at y=100 and a move to y=131 gives 31, which crosses the 30 threshold.
                int absY = Math.abs(mDownPoint.y - moveY);
                if (absY > 30) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override   
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercept = isIntercept(ev);
        boolean isIntercepted = false;

        if (mDownView != null && mDownView.getIsShowDelete()) {
            mIsEnabledScroll = false;

            if (isIntercept) {
                mDownView.hideDeleteButton();
                isIntercepted = true;
            }
        } else if (MemoInfoItemLayout.mOtherIsShow) {
            mIsEnabledScroll = false;

            MemoInfoItemLayout.mOtherIsShow = false;

            int count = getChildCount();
            for (int i = 0; i < count; ++i) {
                View view = getChildAt(i);
                // Skips the pressed row itself; if mDownView is null, every row's button is
                // hidden.
                if (!view.equals(mDownView)) {
                    if (view instanceof MemoInfoItemLayout) {
                        ((MemoInfoItemLayout)view).hideDeleteButton();
                    }
                }
            }
            isIntercepted = true;
        } else {
            isIntercepted = super.onInterceptTouchEvent(ev);
        }
        return isIntercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = true;

        if (mIsEnabledScroll) {
            result = super.onTouchEvent(ev);
        } else {
            if ((ev.getAction() == MotionEvent.ACTION_UP)
                || (ev.getAction() == MotionEvent.ACTION_CANCEL)) {
                mIsEnabledScroll = true;
            }
        }

        return result;
    }
}

/*
 * Shows a themed preview image with a full-size cover view stacked on top of it, and passes click
 * listeners and tags on to that cover. Touches go through onInterceptTouchEvent into a
 * CustomGestureDetector. When it reports a long press, its listener sets the shared mLongGesture
 * flag and performs a long click on this layout, and interception then returns true so child views
 * stop getting the gesture. The provider passed in supplies both drawables through its theme
 * resource manager during construction, so it must be ready before the view is built.
 */
package com.oblaren.winguo.hybrid3.wgwidget.cleaningmemory;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.wgwidget.CustomGestureDetector;

public class CleaningMemoryPreview extends RelativeLayout {
    /**
     * Written by the gesture listener and read by onInterceptTouchEvent in the same event pass;
     * cleared again when an action of 0 arrives.
     */
    boolean mLongGesture = false;
    private CleaningMemoryProvider mCleaningMemoryProvider;
    private View mCover = null;
    private final CustomGestureDetector mGestureDetector;

    public CleaningMemoryPreview(Context context, CleaningMemoryProvider cleaningMemory) {
        this(context, null, cleaningMemory);
    }

    public CleaningMemoryPreview(Context context, AttributeSet attrs, CleaningMemoryProvider cleaningMemory) {
        super(context, attrs);
        this.mCleaningMemoryProvider = cleaningMemory;
        ImageView prev = new ImageView(context);
        prev.setImageDrawable(mCleaningMemoryProvider.getThemeResourceManager().getDrawable(getContext(), "cleaning_memory_prev"));
        addView(prev, -1, -1);

        // Added after the image so it lies above it and is the view that takes clicks and shows
        // the state drawable.
        mCover = new View(context);
        mCover.setBackgroundDrawable(getStateListDrawable(cleaningMemory.getThemeResourceManager(), "", "launcher_workspace_widget_click_cove"));
        addView(mCover, -1, -1);
        mGestureDetector = new CustomGestureDetector(new MyGestureListener());
    }

    private class MyGestureListener implements CustomGestureDetector.OnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            mLongGesture = true;
            try {
                // Any exception from the long click is swallowed, and the flag stays set, so the
                // rest of the gesture is still intercepted.
                CleaningMemoryPreview.this.performLongClick();
            } catch (Exception e2) {
            }
        }
    }

    private Drawable getStateListDrawable(WGThemeResourceManager themeResourceManager, String normal, String selectId) {
        Drawable mNormalDrawable = themeResourceManager.getDrawable(getContext(), normal);
        Drawable selectDrawable = themeResourceManager.getDrawable(getContext(), selectId);
        StateListDrawable mStateListDrawable = new StateListDrawable();
        // A StateListDrawable uses the first entry whose state set matches, so both selected
        // entries go before the empty set, which matches anything and serves as the fallback.
        mStateListDrawable.addState(new int[]{16842919}, selectDrawable);
        mStateListDrawable.addState(new int[]{16842908}, selectDrawable);
        mStateListDrawable.addState(new int[0], mNormalDrawable);
        return mStateListDrawable;
    }

    public boolean onInterceptTouchEvent(MotionEvent me) {
        switch (me.getAction()) {
            case 0:
                mLongGesture = false;
                break;
        }
        // The detector gets a copy that is recycled right after, so the original event is left
        // untouched for normal dispatch.
        MotionEvent copy = MotionEvent.obtain(me);
        mGestureDetector.onTouchEvent(copy);
        copy.recycle();
        if (mLongGesture) {
            return true;
        }
        return false;
    }

    public void setOnClickListener(OnClickListener l) {
        // The listener goes on the cover, not on this layout, because the cover sits on top and
        // receives the taps.
        mCover.setOnClickListener(l);
    }

    public void setTag(Object tag) {
        super.setTag(tag);
        // The tag is mirrored onto the cover because the click listener is attached there and may
        // read the tag from the view it is given.
        mCover.setTag(tag);
    }
}

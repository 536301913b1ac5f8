/*
 * Hosts one inflated SwitchWidget inside a centred mask layout and passes theme switching and
 * destruction on to it through the ObjLifecycle callbacks. Touches go through to the widget until
 * the detector reports a long press; from then on the region intercepts the gesture and fires its
 * own long click. mIsUp blocks a long press that arrives after the finger has lifted. Before each
 * measure pass, the row inside the widget gets vertical margins chosen from the provider's screen
 * state.
 */
package com.oblaren.winguo.hybrid3.wgwidget.switcher;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.oblaren.winguo.hybrid3.R;
import com.oblaren.winguo.hybrid3.obj.ItemInfo;
import com.oblaren.winguo.hybrid3.obj.ObjLifecycle;
import com.oblaren.winguo.hybrid3.screen.ScreenInfo;
import com.oblaren.winguo.hybrid3.wgwidget.CustomGestureDetector;
import com.oblaren.winguo.hybrid3.wgwidget.switcher.view.SwitchWidget;

public class SwitcherRegion extends LinearLayout implements ObjLifecycle {
    private final CustomGestureDetector mGestureDetector;

    private SwitcherProvider mProvider;

    /**
     * Set by the long-press callback and read by onInterceptTouchEvent; reset on every ACTION_DOWN
     * so that each gesture starts without interception.
     */
    boolean mLongGesture = false;
    boolean mIsUp = false;

    private SwitchWidget mSwitchWidget;

    public SwitcherRegion(Context context, SwitcherProvider provider) {
        super(context);

        mProvider = provider;

        LayoutInflater inflater = LayoutInflater.from(context);
        mSwitchWidget = (SwitchWidget) inflater.inflate(R.layout.switcher, null);
        mSwitchWidget.setResourceManager(provider.getThemeResourceManager());

        LinearLayout maskView = new LinearLayout(context);
        maskView.setWeightSum(1);
        maskView.setGravity(Gravity.CENTER);
        maskView.setOrientation(LinearLayout.VERTICAL);

        // With weight 0.62 of a weight sum of 1 and a height of 0, the widget gets 62% of the
        // mask's height, and CENTER gravity leaves 19% above and 19% below.
        LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        emptyParams.weight = 0.62f;
        maskView.addView(mSwitchWidget, emptyParams);

        addView(maskView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mGestureDetector = new CustomGestureDetector(new MyGestureListener());
    }

    /**
     * Rounds to the nearest pixel: at density 1.5, 10 dp gives 15.0 + 0.5 = 15.5, which truncates
     * to 15.
     */
    private int dpToPx(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private void innerDestroy() {
        mSwitchWidget.onDestroy();

        removeAllViews();
        setTag(null);
    }

    @Override
    public void onBindToScreen(ScreenInfo screen) {}

    @Override
    public void onDestroy() {
        innerDestroy();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean interceptTouch = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsUp = false;
                mLongGesture = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsUp = true;
                break;
        }

        // The detector gets its own copy from MotionEvent.obtain, so the original event is left
        // for dispatch to the children; the copy is recycled as soon as the detector returns.
        MotionEvent copy = MotionEvent.obtain(ev);
        mGestureDetector.onTouchEvent(copy);
        copy.recycle();
        // Only a recognised long press makes this return true; after that, Android routes the rest
        // of the gesture to onTouchEvent and not here.
        interceptTouch = mLongGesture;
        return interceptTouch;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // adjust the inner layout's margins to the current screen state
        FrameLayout.LayoutParams layout = null;
        LinearLayout shortcut = null;
        try {
            // If any cast or child in this chain is missing, the exception leaves layout null and
            // the margins are not changed.
            // The widget (a FrameLayout) holds the row as its first child.
            ViewGroup root = mSwitchWidget;
            shortcut = (LinearLayout) root.getChildAt(0);

            layout = (FrameLayout.LayoutParams) shortcut.getLayoutParams();
        } catch (Exception e) {}

        if (layout != null) {
            // State 0 gives 10 dp top and bottom, and state 1 gives 5 dp; any other value keeps
            // the current margins. They are set before super.onMeasure so they count in this same
            // pass.
            if (mProvider.getScreenStateVal() == 0) {
                layout.setMargins(0, dpToPx(10), 0, dpToPx(10));
                shortcut.setLayoutParams(layout);
            } else if (mProvider.getScreenStateVal() == 1) {
                layout.setMargins(0, dpToPx(5), 0, dpToPx(5));
                shortcut.setLayoutParams(layout);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onPrepareSwitchTheme() {
        setVisibility(View.GONE);
        mSwitchWidget.onPrepareSwitchTheme();
    }

    @Override
    public void onThemeSwitched() {
        setVisibility(View.VISIBLE);
        mSwitchWidget.onStatusChange();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // After interception, up and cancel arrive here rather than in onInterceptTouchEvent, so
        // mIsUp is set here too; returning true keeps the rest of the gesture.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsUp = true;
                break;
        }
        return true;
    }

    @Override
    public void onTrash() {
        ((ItemInfo) getTag()).delete(getContext());
        innerDestroy();
    }

    @Override
    public void onUnbindFromScreen() {}

    class MyGestureListener implements CustomGestureDetector.OnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press counts only while the finger is still down; any exception thrown by the
            // long-click handling is swallowed.
            if (!mIsUp) {
                mLongGesture = true;
                try {
                    performLongClick();
                } catch (Exception ignore) {}
            }
        }

    }
}

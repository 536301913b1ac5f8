/*
 * Builds a preview of the switcher: a SwitchWidget drawn with its preview background, centred at
 * half the height, with a full-size cover view stacked on top. The cover is added last, so it lies
 * over the widget and takes the taps, and click listeners and tags set on this region are passed
 * on to it. A long press, detected from copies of the intercepted events, makes the region take
 * over the gesture and fire its own long click.
 */
package com.oblaren.winguo.hybrid3.wgwidget.switcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblaren.gfc.HyperUtils.image.NinePatchUtils;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.R;
import com.oblaren.winguo.hybrid3.wgwidget.CustomGestureDetector;
import com.oblaren.winguo.hybrid3.wgwidget.switcher.view.SwitchWidget;

public class SwitcherRegionPreview extends RelativeLayout {
    private final CustomGestureDetector mGestureDetector;

    boolean mLongGesture = false;
    private View mCover = null;
    
    public SwitcherRegionPreview(Context context, SwitcherProvider provider) {
        super(context);

        addView(createView(context, provider), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The cover's background comes from the theme: the second resource shows while the cover
        // is pressed or focused, and the first shows otherwise.
        mCover = new View(context);
        mCover.setBackgroundDrawable(getStateListDrawable(
            provider.getThemeResourceManager(),
            "", "launcher_workspace_widget_click_cove"));

        addView(mCover, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);            

        mGestureDetector = new CustomGestureDetector(new MyGestureListener());
    }
    
    private View createView(Context context, SwitcherProvider provider) {
        LinearLayout container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setOrientation(LinearLayout.VERTICAL);
        // Spacers of weight 0.5 above and below and the widget of weight 1 share a weight sum of
        // 2, so the widget gets half the height and each spacer gets a quarter.
        container.setWeightSum(2);
        
        View view = new View(context);
        container.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.5f));

        LayoutInflater inflater = LayoutInflater.from(context);
        SwitchWidget switcher = (SwitchWidget) inflater.inflate(R.layout.switcher, null);
        switcher.setResourceManager(provider.getThemeResourceManager());
        container.addView(switcher, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        switcher.setUsePrevBg();
        view = new View(context);
        container.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.5f));

        return container;
    }

    /**
     * Returns null when the bitmap cannot be loaded or made into a nine-patch, because any
     * exception is caught.
     */
    private Drawable getNineDrawable(String path, WGThemeResourceManager manager) {
        Drawable bg = null;
        try {
            Bitmap bmp = manager.getBitmapCache(getContext(), path, Bitmap.Config.RGB_565).get().getBitmap();
            bg = NinePatchUtils.getNinePatchDrawable(getContext(), bmp);
        } catch (Exception e) {}
        return bg;
    }
    
    private Drawable getStateListDrawable(WGThemeResourceManager manager, String path1, String path2) {
        Drawable normalBg = manager.getDrawable(getContext(), path1);
        Drawable pressedBg = manager.getDrawable(getContext(), path2);
        
        // StateListDrawable uses the first state set that matches, so the empty set, which matches
        // every state, is added last as the fallback.
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[] { android.R.attr.state_pressed }, pressedBg);
        bg.addState(new int[] { android.R.attr.state_focused }, pressedBg);
        bg.addState(new int[] {}, normalBg);
        return bg;
    }
        
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Unlike SwitcherRegion, there is no finger-up check here: any long press the detector
        // reports makes the region intercept.
        boolean interceptTouch = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLongGesture = false;
                break;
        }

        MotionEvent copy = MotionEvent.obtain(ev);
        mGestureDetector.onTouchEvent(copy);
        copy.recycle();
        interceptTouch = mLongGesture;
        return interceptTouch;
    }
        
    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is attached to the cover, the view on top that receives the clicks.
        mCover.setOnClickListener(l);
    }

    @Override
    public void setTag(Object tag) {
        // The cover carries the same tag, so a listener that reads the clicked view's tag finds
        // the same object.
        super.setTag(tag);
        mCover.setTag(tag);
    }
    
    class MyGestureListener implements CustomGestureDetector.OnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            mLongGesture = true;
            try {
                performLongClick();
            } catch (Exception ignore) {}
        }
    }
}

/*
 * Hosts a panel's TrailView in a full-size FrameLayout added to a parent view group, and launches
 * local search through OverlayHandler. Calls need this order: attach creates the panel and sets
 * the context, then setListener and setCallback, then show. Show posts the first frame message,
 * and the handler later calls onDestroy, which removes the layout. After that, attach must run
 * again before the next cycle.
 */
package com.oblaren.winguo.hybrid3.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oblaren.CommonActivity.LocalSearch.LocalSearchController;

public class SearchOverlay {
	PanelController panel;
	/**
	 * Created with the object, so its messages run on the constructing thread's looper.
	 */
	Handler mHandler = new OverlayHandler(this);
	private ViewGroup parentView;
	private FrameLayout overlayLayout;
	private Rect bounds;
	Context mContext;
	private RectListener listener;
	TutorialCallback dismissCallback;
	LocalSearchController localSearch;
	
	private FrameLayout createOverlayLayout(Context context) {
	    FrameLayout v = new FrameLayout(context);
	    v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	    v.setBackgroundColor(Color.BLACK);
	    return v;
	}
	
	public void attach(ViewGroup parent, Context context, LocalSearchController localSearch) {
	    parentView = parent;
	    // A layout cached from an earlier cycle is reused and re-added only if onDestroy removed
	    // it.
	    if (overlayLayout == null) {
	        overlayLayout = createOverlayLayout(context);
	        parentView.addView(overlayLayout);
	        overlayLayout.setBackgroundColor(0x00000000);
	    } else if (overlayLayout.getParent() == null) {
	        parentView.addView(overlayLayout);
	    }
	    // A new controller on each attach means the next show builds a fresh TrailView.
	    panel = new AnimatedPanelController(this);
	    mContext = context;
	    this.localSearch = localSearch;
	}
	
	public void setListener(RectListener listener) {
		this.listener = listener;
		// createView caches, so this is the same TrailView that show later adds.
		TrailView view = panel.createView(mContext);
		view.setLayoutListener(this.listener);
	}
	
	public void setCallback(TutorialCallback callback) {
		this.dismissCallback = callback;
	}
	
	public boolean isVisible() {
	    // False before the first attach and after onDestroy, since visibility means the layout has
	    // a parent.
	    return (overlayLayout == null) ? false : overlayLayout.getParent() != null;
	}
	
	public void show(Context context) {
	    TrailView tv = panel.createView(context);
	    tv.setAnchorRect(bounds);
	    overlayLayout.removeAllViews();
	    overlayLayout.addView(tv);
	    // The first frame is advanced through the handler 10 ms later, after the view has been
	    // added.
	    mHandler.sendEmptyMessageDelayed(OverlayHandler.MSG_ADVANCE_FRAME, 10);
	}
	
	public void onDestroy() {
	    overlayLayout.removeAllViews();
	    parentView.removeView(overlayLayout);
	    // With parentView cleared, attach must run before onDestroy can be called again.
	    parentView = null;
	    this.listener = null;
	}

}

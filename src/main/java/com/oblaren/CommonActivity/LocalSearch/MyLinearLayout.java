/*
 * Provides a layout that takes every touch away from its children and replays it on the list set
 * through setListView. setListView must be called before the first touch, or onTouchEvent has no
 * list to dispatch to.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;

public class MyLinearLayout extends LinearLayout {    
    private GestureDetector gestureDetector;
    ListView listView;
    private TouchForwardGestureListener gestureListener = new TouchForwardGestureListener(this); 
    
    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, gestureListener);
    }
    
    boolean intercepting;
    
    /**
     * Returning true keeps every touch from reaching child views and sends it to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	
        return true;
    }
    
    // Forwards every touch to the list, shifted by this layout's left offset.
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        getLeft();
		// The event is changed in place before dispatch, and the y coordinate is left unchanged.
		ev.setLocation(getLeft()+ev.getX(), ev.getY());
		listView.dispatchTouchEvent(ev);
       return true;
    }
    
    public void setListView(ListView listView) {
        this.listView = listView;
    }
}

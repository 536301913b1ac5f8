/*
 * Provides a list that, once inflated, reaches into the private fast scroller to widen its thumb
 * and lower its page threshold. Outside code can set the view's tag to true to make the list claim
 * the next touch event it sees.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import java.lang.reflect.Field;

public class MyListView extends ListView {

  public MyListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  // Widens the fast-scroll thumb and lowers its page threshold through reflection.
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    
    try {
        // These are private framework field names. If any is missing, the exception is swallowed
        // and the scroller keeps its defaults.
        Field fastScroller = AbsListView.class.getDeclaredField("mFastScroller");
        fastScroller.setAccessible(true);
        Object fastScrollerObject = fastScroller.get(this);

        Field thumbWidth = fastScroller.getType().getDeclaredField("mThumbW");
        thumbWidth.setAccessible(true);
        // 60 dp is converted to pixels, for example 120 px at density 2.
        int resId = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        
        thumbWidth.set(fastScrollerObject, resId);

        Field minPagesFiled = fastScroller.getType().getDeclaredField("MIN_PAGES");
        minPagesFiled.setAccessible(true);
        minPagesFiled.set(fastScrollerObject, 2);

    } catch (Exception ignored) {
    }
}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Object pointer = getTag();
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			setTag(false);
		} else if (null != pointer && (Boolean) pointer) {
			setTag(false);
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
}

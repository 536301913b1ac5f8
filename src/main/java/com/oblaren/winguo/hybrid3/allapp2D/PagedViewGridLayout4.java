/*
 * A GridLayout page whose width is held to its suggested minimum and which consumes touches above
 * its last child's bottom edge. The cell counts here are only read, through their getters.
 */
package com.oblaren.winguo.hybrid3.allapp2D;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;

public class PagedViewGridLayout4 extends GridLayout implements PageSource {

    private int cellCountX;
    private int cellCountY;

	@Override
	public View getPageView(int i) {
		//获取第i个子视图
        return getChildAt(i);
	}

	int getCellCountX() {
		return cellCountX;
	}
	
	int getCellCountY() {
		return cellCountY;
	}
	
	@Override
	public int getPageChildCount() {
		return getChildCount();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Forces an exact width no wider than the suggested minimum: suggested 400 with a 480 spec
		// measures at exactly 400.
		int width = MeasureSpec.makeMeasureSpec(Math.min(getSuggestedMinimumWidth(), MeasureSpec.getSize(widthMeasureSpec)), MeasureSpec.EXACTLY);
		super.onMeasure(width, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An empty page returns only the default handling's result.
		boolean flag = super.onTouchEvent(event);
		int count = getPageChildCount();
		if (count > 0){
			View lastApp = getPageView(count - 1);
			int bottomOffset = lastApp.getBottom();
			flag = flag || event.getY() < bottomOffset;
		}
		return flag;
	}

	protected PagedViewGridLayout4(Context context) {
		super(context);
	}
}

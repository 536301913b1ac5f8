/*
 * A RelativeLayout whose width is forced to exactly 56% of the height it is offered, whenever that
 * height is positive.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class DetailView extends RelativeLayout{

	public DetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = MeasureSpec.getSize(heightMeasureSpec);
		
		if (h > 0){
			// For example, a 1000 px height gives an exact width of 560 px. A height of zero
			// leaves the parent's width spec unchanged.
			int hh = (int)(h*0.56f);

			widthMeasureSpec = MeasureSpec.makeMeasureSpec(hh, MeasureSpec.EXACTLY);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}

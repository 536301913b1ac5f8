/*
 * Shows an edge indicator while an edge scroll runs and hides it when the scroll ends.
 */
package com.oblaren.winguo.hybrid3;

import android.view.View;

//侧边指示图标显示
class IndicatorVisibility implements EdgeScrollListener {

	final EdgeIndicatorHelper host;

	IndicatorVisibility(EdgeIndicatorHelper helper){
		host = helper;
	}

	@Override
	public void onEdgeScrollEnd(int edge) {
		// Edge codes are 0 for left, 1 for right and 2 for bottom; any other code is ignored.
		// INVISIBLE keeps the indicator's layout space.
		switch (edge) {
			case 0:
				host.leftIndicator.setVisibility(View.INVISIBLE);
				break;
			case 1:
				host.rightIndicator.setVisibility(View.INVISIBLE);
				break;
			case 2:
				host.bottomIndicator.setVisibility(View.INVISIBLE);
				break;
		}
	}

	@Override
	public void onEdgeScrollStart(int edge) {
		switch (edge) {
			case 0:
				host.leftIndicator.setVisibility(View.VISIBLE);
				break;
			case 1:
				host.rightIndicator.setVisibility(View.VISIBLE);
				break;
			case 2:
				host.bottomIndicator.setVisibility(View.VISIBLE);
				break;
		}
	}
}

/*
 * A TranslateAnimation that always reports it never changes view bounds but does change the
 * transformation matrix, whatever translation values it is given.
 */
package com.oblaren.winguo.hybrid3;

import android.view.animation.TranslateAnimation;

class FixedTranslateAnimation extends TranslateAnimation {
	public FixedTranslateAnimation(int fromXType, float fromXValue,
			int toXType, float toXValue, int fromYType, float fromYValue,
			int toYType, float toYValue) {
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue,
				toYType, toYValue);
	}

	@Override
	public boolean willChangeBounds() {
		return false;
	}

	@Override
	public boolean willChangeTransformationMatrix() {
		return true;
	}
}

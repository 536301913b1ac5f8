/*
 * Ease-out quintic curve 1 + (t-1)^5: input 0 gives 0, 0.5 gives 0.96875, 1 gives 1.
 */
package com.oblaren.winguo.hybrid3;

import android.view.animation.Interpolator;

final class EaseOutQuintInterpolator implements Interpolator {
	public EaseOutQuintInterpolator() {
	}

	public float getInterpolation(float input) {
		input -= 1.0F;
		return 1.0F + input * (input * (input * (input * input)));
	}
}

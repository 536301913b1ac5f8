/*
 * Quintic ease-out 1 + (f - 1)^5: input 0 gives 0, 0.5 gives 0.96875, and 1 gives 1.
 */
package com.oblaren.winguo.hybrid3.listener;

import android.view.animation.Interpolator;

final class ScrollInterpolator implements Interpolator {
    public float getInterpolation(float f) {
        f -= 1.0f;
        return (1.0f + ((((f * f) * f) * f) * f));
    }
}

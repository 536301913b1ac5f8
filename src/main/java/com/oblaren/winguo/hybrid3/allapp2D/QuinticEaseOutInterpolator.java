/*
 * Ease-out curve that maps 0 to 0 and 1 to 1 and slows down near the end; at 0.5 it gives 1 -
 * 0.5^5 = 0.96875.
 */
package com.oblaren.winguo.hybrid3.allapp2D;

import android.view.animation.Interpolator;

class QuinticEaseOutInterpolator implements Interpolator {
    public QuinticEaseOutInterpolator() {
    }

    // (t - 1)^5 + 1
    @Override
    public float getInterpolation(final float n) {
        final float n2 = n - 1.0f;
        return 1.0f + n2 * (n2 * n2 * n2 * n2);
    }
}

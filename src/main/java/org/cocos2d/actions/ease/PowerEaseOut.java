/*
 * Eases out by raising progress to the power 1/exponent before passing it inward.
 */
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.IntervalAction;

public class PowerEaseOut extends PowerEase {

    protected PowerEaseOut(IntervalAction a, float p) {
        super(a, p);
    }

    public static PowerEaseOut create(IntervalAction a, float p) {
        return new PowerEaseOut(a, p);
    }

    @Override public void update(float t) {
        // With exponent 2, t = 0.25 becomes 0.5.
        inner.update((float)Math.pow(t, 1.0f / exponent));
    }

    @Override public IntervalAction reverse() {
        // Reversal inverts the exponent.
        return new PowerEaseOut(inner.reverse(), 1.0f / exponent);
    }
}

/*
 * Holds an easing exponent; update is inherited, so progress reaches the inner action unchanged.
 */
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.IntervalAction;

public class PowerEase extends EaseAction {

    float exponent;

    protected PowerEase(IntervalAction a, float p) {
        super(a);
        exponent = p;
    }

    @Override public IntervalAction reverse() {
        // Exponent 2 reverses to 0.5.
        return new PowerEase(inner.reverse(), 1.0f / exponent);
    }
}

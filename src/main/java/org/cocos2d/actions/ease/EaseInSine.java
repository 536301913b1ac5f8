/*
 * Eases progress in along a quarter cosine; reversal pairs with EaseOutSine.
 */
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.IntervalAction;

public class EaseInSine extends EaseAction {

    protected EaseInSine(IntervalAction a) {
        super(a);
    }

	@Override
	public IntervalAction reverse() {
		return new EaseOutSine(inner.reverse());
	}

	@Override
	public void update(float t) {
		// At t = 0.5 the inner action receives about 0.293.
		inner.update(-1.0f * (float) Math.cos((float) Math.PI * t / 2f) + 1.0f);
	}
}

/*
 * Eases progress out along a quarter sine, slowing near the end; reversal pairs with EaseInSine.
 */
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.IntervalAction;

public class EaseOutSine extends EaseAction {

    protected EaseOutSine(IntervalAction a) {
        super(a);
    }

    public static EaseOutSine create(IntervalAction a) {
        return new EaseOutSine(a);
    }

	@Override
	public IntervalAction reverse() {
		return new EaseInSine(inner.reverse());
	}

	@Override
	public void update(float t) {
		// At t = 0.5 the inner action receives about 0.707.
		inner.update((float) Math.sin((float) Math.PI * t / 2f));
	}
}

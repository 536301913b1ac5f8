/*
 * Forwards start, update and stop to a wrapped IntervalAction; subclasses remap progress before
 * handing it to the inner action.
 */
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.IntervalAction;
import org.cocos2d.nodes.CocosNode;

/**
 * Base class for Easing actions
 */
public class EaseAction extends IntervalAction {

    protected IntervalAction inner;

	public EaseAction(IntervalAction i) {
        // Duration is taken from the inner action once, at construction.
        super(i.getDuration());

        inner = i;
    }

	/** returns a reversed action */
	public IntervalAction reverse() {
        return new EaseAction(inner.reverse());
    }

	public IntervalAction getInner() {
        return inner;
    }

	@Override
	public void startWithTarget(CocosNode aTarget) {
		super.startWithTarget(aTarget);
		inner.startWithTarget(target);
	}

	@Override
	public void update(float t) {
		inner.update(t);
	}

	@Override
	public void stop() {
		// Inner stops before this action's own listener is notified.
		inner.stop();
		super.stop();
	}
}

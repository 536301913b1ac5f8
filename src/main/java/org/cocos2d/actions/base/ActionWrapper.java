package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.IntervalAction;
import org.cocos2d.nodes.CocosNode;

// Wraps an IntervalAction and restarts it whenever it finishes, so the
// inner action repeats without end.
public class ActionWrapper extends Action {
	protected IntervalAction inner;

	protected ActionWrapper(IntervalAction i) {
		inner = i;
	}

	public static ActionWrapper wrap(IntervalAction i) {
		return new ActionWrapper(i);
	}

	@Override
	public boolean isDone() {
		// Never finishes, so whoever runs it keeps stepping it until it is stopped.
		return false;
	}

	@Override
	public void startWithTarget(CocosNode aTarget) {
		super.startWithTarget(aTarget);
		// target already equals aTarget after the super call.
		inner.startWithTarget(target);
	}

	/**
	 * Called before every frame displays.
	 *
	 * @param dt Delta time since the last frame
	 */
	public void step(float dt) {
		inner.step(dt);
		if (inner.isDone()) {
			// Restarting resets the inner elapsed time to zero, so time past the inner duration in
			// the finishing frame is not carried into the next loop.
			inner.startWithTarget(target);
		}
	}
}

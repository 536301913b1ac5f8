package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CocosNode;

/**
 * Runs two actions at once on the same target; it lasts as long as the longer one, and the shorter
 * one holds its end state after it finishes.
 */
public class Spawn extends IntervalAction {
	private final IntervalAction one;
	private final IntervalAction two;

	protected Spawn(IntervalAction one, IntervalAction two) {
		super(Math.max(one.getDuration(), two.getDuration()));
		this.one = one;
		this.two = two;
	}

	public static Spawn create(IntervalAction one, IntervalAction two) {
		return new Spawn(one, two);
	}

	@Override
	public void startWithTarget(CocosNode aTarget) {
		super.startWithTarget(aTarget);
		one.startWithTarget(target);
		two.startWithTarget(target);
	}

	@Override
	public void update(float t) {
		one.update(childProgress(one, t));
		two.update(childProgress(two, t));
	}

	/** Progress of a child: a child of half the length is done at t 0.5. */
	private float childProgress(IntervalAction child, float t) {
		final float childDuration = child.getDuration();
		return childDuration <= 0 ? 1f : Math.min(1f, t * duration / childDuration);
	}

	@Override
	public void stop() {
		one.stop();
		two.stop();
		super.stop();
	}
}

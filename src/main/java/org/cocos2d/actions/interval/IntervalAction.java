/*
 * Drives progress from elapsed seconds: step accumulates time and calls update with
 * elapsed/duration capped at 1, and startWithTarget must run first to reset the clock.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.TimedAction;
import org.cocos2d.nodes.CocosNode;

public class IntervalAction extends TimedAction {

    /** Duration in seconds */
    protected IntervalAction(final float duration) {
        super(duration);
    }

    /**
     * Returns a reversed action
     */
    public IntervalAction reverse() {
        throw new UnsupportedReverseException("Reverse action not implemented");
    }

    /** Tick */
    public void tick() {

        // Measures wall-clock time since startWithTarget or the previous tick; 16 ms gives dt =
        // 0.016.
        long nowMillis = System.currentTimeMillis();
        float dt = (nowMillis - lastTimeMillis) / 1000f;
        lastTimeMillis = nowMillis;

        this.step(dt);
    }

    /**
     * @return true if the action has finished
     */
    @Override
    public boolean isDone() {
        return (elapsed >= duration);
    }

    @Override
    public void startWithTarget(CocosNode aTarget) {
        super.startWithTarget(aTarget);
        elapsed = 0.0f;
        firstStep = true;
        lastTimeMillis = System.currentTimeMillis();
    }

    /**
     * @param dt in seconds
     */
    @Override
    public void step(float dt) {
        // The first step after a start ignores dt, so update first sees 0.
        if (firstStep) {
            firstStep = false;
            elapsed = 0;
        } else {
            elapsed += dt;
        }

        // With duration 2 and elapsed 0.5, update gets 0.25; any overshoot is held at 1.
        this.update(Math.min(1, elapsed / duration));
    }

    protected float elapsed = 0.0f;
    private boolean firstStep = true;
    private long lastTimeMillis;
}

/*
 * Only lets its duration elapse; update changes nothing, so it serves as a pause.
 */
package org.cocos2d.actions.interval;

public class DelayAction extends IntervalAction {

    protected DelayAction(final float delay) {
        super(delay);
    }

    @Override
    public IntervalAction reverse() {
        return new DelayAction(duration);
    }

    public void update(float t) {
        // Don't do anything
    }
}

package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CocosNode;

/**
 * Animates a single float value between a start and end value.
 * Results can be retrieved by polling getValue.
 */
public class ValueTo extends IntervalAction {

    protected ValueTo(float s, float startValue, float endValue) {
        super(s);
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public static ValueTo create(float s, float startValue, float endValue) {
        return new ValueTo(s, startValue, endValue);
    }

    /**
     * Set the value range to animate; call before start.
     */
    public void setRange(float startValue, float endValue) {
        // Takes effect at the next start, because delta is computed there. A startValue change
        // mid-run shifts the output; an endValue change does not.
        this.startValue = startValue;
        this.endValue = endValue;
    }

    /**
     * Never touches the target, so it can run with any target, and results are read through
     * getValue.
     */
    @Override public void startWithTarget(CocosNode w) {
        super.startWithTarget(w);
        delta = endValue - startValue;
    }

    @Override public void update(float t) {
        // Example: start 10, end 30 and t 0.5 give 20.
        value = startValue + delta * t;
        progress = t;
    }

    /** Returns current value of the animation */
    public float getValue() {
        // Holds the last update's result, and 0 before the first update.
        return value;
    }

    private float value;
    private float startValue;
    private float endValue;
    private float delta;
    private float progress;
}

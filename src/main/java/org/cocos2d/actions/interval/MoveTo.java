/*
 * Start coordinates come from the target at start time, so the same action can be reused from any
 * position.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CocosNode;

/**
 * Moves the target from its current position to an absolute end position.
 */
public class MoveTo extends IntervalAction {

    protected MoveTo(float s, float endX, float endY) {
        super(s);
        this.endX = endX;
        this.endY = endY;
    }

    public static MoveTo create(float s, float endX, float endY) {
        return new MoveTo(s, endX, endY);
    }

    @Override public void startWithTarget(CocosNode w) {
        super.startWithTarget(w);
        startX = target.A();
        startY = target.B();

        // Deltas are protected for subclasses; start 10 and end 30 give 20.
        deltaX = endX - startX;
        deltaY = endY - startY;
    }

    @Override public void update(float t) {
        // At t = 0.25 that example puts x at 15.
        target.setPosition(startX + deltaX * t, startY + deltaY * t);
    }

    private float startX;
    private float startY;
    private float endX;
    private float endY;

    protected float deltaX;
    protected float deltaY;
}

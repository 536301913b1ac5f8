/*
 * Scales the target between fixed start and end factors that do not depend on its current scale;
 * the factory applies the same pair to both axes.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CocosNode;

public class ScaleFromTo extends IntervalAction {

    /**
     * Parameter order interleaves start and end per axis, unlike the field order.
     */
    protected ScaleFromTo(float s,
						  float startScaleX,
						  float endScaleX,
						  float startScaleY,
						  float endScaleY) {
        super(s);
        this.startScaleX = startScaleX;
        this.startScaleY = startScaleY;
        this.endScaleX = endScaleX;
        this.endScaleY = endScaleY;
    }

    public static ScaleFromTo create(final float s,
									 float fromScale,
									 float toScale) {
        return new ScaleFromTo(s, fromScale, toScale, fromScale, toScale);
    }

    /** Returns reverse action */
    @Override public IntervalAction reverse() {
        // Swapping each axis's start and end makes the reverse run back from end to start.
        return new ScaleFromTo(duration,
                               endScaleX,
                               startScaleX,
                               endScaleY,
                               startScaleY);
    }

    @Override public void startWithTarget(CocosNode w) {
        super.startWithTarget(w);

        deltaScaleX = endScaleX - startScaleX;
        deltaScaleY = endScaleY - startScaleY;
    }

    @Override public void update(float t) {
        // Null check skips updates once stop has cleared the target.
        if (target != null) {
            target.setScaleX(startScaleX + deltaScaleX * t);
            target.setScaleY(startScaleY + deltaScaleY * t);
        }
    }

    protected float startScaleX;
    protected float startScaleY;
    protected float endScaleX;
    protected float endScaleY;
    protected float deltaScaleX;
    protected float deltaScaleY;
}

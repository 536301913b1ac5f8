/*
 * Treats its factor as a multiplier on the starting scale, the same on both axes.
 */
package org.cocos2d.actions.interval;

public class UniformScaleTo extends ScaleTo {

    protected UniformScaleTo(float duration, float scaleX, float scaleY) {
        super(duration, scaleX, scaleY);
    }

    public static UniformScaleTo create(float duration, float s) {
        return new UniformScaleTo(duration, s, s);
    }

    @Override
    public IntervalAction reverse() {
        return new UniformScaleTo(duration,
                1.0f / endScaleX,
                1.0f / endScaleY);
    }

    @Override public void startWithTarget(org.cocos2d.nodes.CocosNode w) {
        super.startWithTarget(w);
        // Replacing ScaleTo's deltas makes the final scale start times factor; start 2 with factor
        // 1.5 ends at 3, and the reverse factor 1/1.5 returns to 2.
        deltaScaleX = (startScaleX * endScaleX) - startScaleX;
        deltaScaleY = (startScaleY * endScaleY) - startScaleY;
    }
}

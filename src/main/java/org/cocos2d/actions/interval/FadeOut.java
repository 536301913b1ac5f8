/*
 * Ramps opacity down with progress: 255 at t = 0 and 0 at t = 1, via 255*(1-t) narrowed to a byte.
 */
package org.cocos2d.actions.interval;

public class FadeOut extends IntervalAction {

    protected FadeOut(float s) {
        super(s);
    }

    public static FadeOut create(float s) {
        return new FadeOut(s);
    }

    @Override
    public IntervalAction reverse() {
        return new FadeIn(duration);
    }

    @Override
    public void update(float t) {
        ((org.cocos2d.nodes.a) target).setOpacity((byte)(255 * (1f - t)));
    }
}

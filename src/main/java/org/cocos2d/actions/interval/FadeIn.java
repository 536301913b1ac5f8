/*
 * Ramps opacity up with progress, writing 255*t narrowed to a byte into the target.
 */
package org.cocos2d.actions.interval;

public class FadeIn extends IntervalAction {

    protected FadeIn(float duration) {
        super(duration);
    }

    @Override
    public IntervalAction reverse() {
        return new FadeOut(duration);
    }

    @Override
    public void update(float t) {
        ((org.cocos2d.nodes.a) target).setOpacity((byte)(255 * t));
    }
}

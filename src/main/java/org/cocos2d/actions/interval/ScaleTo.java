/*
 * Scales the target from whatever scale it has at start to fixed end factors per axis.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CocosNode;

public class ScaleTo extends IntervalAction {

    protected ScaleTo(float s, float scaleX, float scaleY) {
        super(s);
        this.endScaleX = scaleX;
        this.endScaleY = scaleY;
    }

    @Override public void startWithTarget(CocosNode w) {
        super.startWithTarget(w);
        // Reading the start here makes the deltas depend on the target's scale at start; from 2 to
        // 3, t = 0.5 gives 2.5.
        startScaleX = target.getScaleX();
        startScaleY = target.getScaleY();

        deltaScaleX = endScaleX - startScaleX;
        deltaScaleY = endScaleY - startScaleY;
    }

    @Override public void update(float t) {
        target.setScaleX(startScaleX + deltaScaleX * t);
        target.setScaleY(startScaleY + deltaScaleY * t);
    }

    protected float startScaleX;
    protected float startScaleY;
    protected float endScaleX;
    protected float endScaleY;
    protected float deltaScaleX;
    protected float deltaScaleY;
}

/*
 * Scales each colour value down from a supplied baseline toward zero as progress rises.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CocosNode;

public class MeshFadeOut extends IntervalAction {

    private min3d.core.a colors;

    protected MeshFadeOut(float s, min3d.core.a c) {
        super(s);
        colors = c;
    }

    public static MeshFadeOut create(float s, min3d.core.a c) {
        return new MeshFadeOut(s, c);
    }

    @Override
    public IntervalAction reverse() {
        return new FadeIn(duration);
    }

    @Override
    public void startWithTarget(CocosNode w) {
        super.startWithTarget(w);
    }

    @Override
    public void update(float t) {
        min3d.core.a vc = ((min3d.core.f)target).b_5();

        int n = vc.size();
        for (int i = 0; i < n; i++) {
            // Baseline values are matched by index to the target's colours; 100 at t = 0.25 gives
            // 75, narrowed through a byte.
            vc.a(i, (short)(byte)(colors.a(i) * (1f - t)));
        }
    }
}

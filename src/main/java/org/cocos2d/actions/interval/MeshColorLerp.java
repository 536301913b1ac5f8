/*
 * Interpolates per-vertex colour values from those read at start toward a supplied set; the target
 * is cast to min3d.core.f.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CocosNode;

public class MeshColorLerp extends IntervalAction {

    min3d.core.a startColors;
    min3d.core.a endColors;

    protected MeshColorLerp(float s, min3d.core.a c) {
        super(s);
        endColors = c;
    }

    public static MeshColorLerp create(float s, min3d.core.a c) {
        return new MeshColorLerp(s, c);
    }

    @Override
    public void startWithTarget(CocosNode w) {
        super.startWithTarget(w);
        // Start colours are taken from the target when the action starts, not at construction.
        startColors = ((min3d.core.f)target).b_5().a_4();
    }

    @Override public void update(float t) {
        min3d.core.a vc = ((min3d.core.f)target).b_5();

        int n = vc.size();
        for (int i = 0; i < n; i++) {
            // lerp formula: Ca + (Cb - Ca) * t
            short s = startColors.a(i);
            // Each result goes through a byte cast, so 200 comes out as -56; s = 0, end 100 and t
            // = 0.5 give 50.
            vc.a(i, (short)(byte)(s + (endColors.a(i) - s) * t));
        }
    }
}

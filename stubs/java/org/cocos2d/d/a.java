package org.cocos2d.d;

import org.cocos2d.nodes.CocosNode;

/**
 * Stand-in for the cocos2d runtime's layer (see README "Stand-ins under stubs/"): a node the window's size,
 * placed by its corner, that takes the surface view's touches once touches are enabled on it (N(true)).
 */
public class a extends CocosNode {
    public a() {
        final org.cocos2d.types.h size = org.cocos2d.nodes.e.a().a_4();
        d_3(size.width, size.height);
        O(false);
    }

    public static a a_9() {
        return new a();
    }

    /** Whether this layer takes the surface view's touches. */
    public void N(boolean enabled) {
        if (enabled) {
            org.cocos2d.nodes.e.a().addTouchLayer(this);
        } else {
            org.cocos2d.nodes.e.a().removeTouchLayer(this);
        }
    }
}

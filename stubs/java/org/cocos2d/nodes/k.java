package org.cocos2d.nodes;

/**
 * Stand-in for the cocos2d runtime's scene (see README "Stand-ins under stubs/"): the root of a node tree,
 * the window's size, placed by its corner.
 */
public class k extends CocosNode {
    protected k() {
        final org.cocos2d.types.h size = e.a().a_4();
        d_3(size.width, size.height);
        O(false);
    }

    public static k a() {
        return new k();
    }
}

package org.cocos2d.nodes;

/**
 * Stand-in for the cocos2d runtime's resource purger (see README "Stand-ins under stubs/"): ht() releases
 * every texture of the texture cache.
 */
public class m {
    private static m sInstance;

    public static m a() {
        if (sInstance == null) {
            sInstance = new m();
        }
        return sInstance;
    }

    public void ht() {
        h.a().removeAll();
    }
}

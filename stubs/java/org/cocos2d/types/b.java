package org.cocos2d.types;

/**
 * Stand-in for the cocos2d runtime's blend function, a GL source and destination factor pair (see README
 * "Stand-ins under stubs/"). Kept, not applied: nothing is drawn.
 */
public class b {
    public final int src;
    public final int dst;

    public b(int src, int dst) {
        this.src = src;
        this.dst = dst;
    }
}

package org.cocos2d.types;

/**
 * Stand-in for the cocos2d runtime's RGB colour (see README "Stand-ins under stubs/").
 */
public class c {
    public final int r;
    public final int g;
    public final int b;

    public c(int r, int g, int b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }
}

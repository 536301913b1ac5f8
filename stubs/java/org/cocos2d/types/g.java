package org.cocos2d.types;

/**
 * Stand-in for the cocos2d runtime's rectangle (see README "Stand-ins under stubs/"): an origin (x, y, the
 * bottom-left corner, as cocos2d's y axis points up) and a size a.
 */
public class g {
    public float x;
    public float y;
    public final h a;

    public g(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.a = new h(width, height);
    }

    public static g a(float x, float y, float width, float height) {
        return new g(x, y, width, height);
    }

    /** Edges included. */
    public boolean contains(float px, float py) {
        return px >= x && px <= x + a.width && py >= y && py <= y + a.height;
    }
}

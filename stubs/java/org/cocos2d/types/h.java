package org.cocos2d.types;

/**
 * Stand-in for the cocos2d runtime's size type (the fork that this project was built on is not served by
 * any registry; see README "Stand-ins under stubs/"). A width and a height.
 */
public class h {
    public float width;
    public float height;

    public h(float width, float height) {
        this.width = width;
        this.height = height;
    }
}

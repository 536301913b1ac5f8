package org.cocos2d.opengl;

/**
 * Stand-in for the cocos2d runtime's camera of a node (see README "Stand-ins under stubs/"): the eye
 * (cV, cW, cX), the centre it looks at (centerX, centerY, cY), its orbit (yaw aP, pitch aO, radius dc) and
 * whether it applies (ez). The project's effects and actions read and write these; nothing is drawn.
 */
public class b {
    public boolean ez = false;
    public float aP;
    public float aO;
    public float dc;
    public float cV;
    public float cW;
    public float cX;
    public float cY;
    public float centerX;
    public float centerY;

    public b() {
    }
}

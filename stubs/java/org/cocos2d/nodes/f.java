package org.cocos2d.nodes;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the cocos2d runtime's renderer callbacks (see README "Stand-ins under stubs/"). The stand-in
 * draws no frames: it calls a(gl, config) when the surface view first gets a size and onSurfaceChanged at
 * each size, with no GL (null), and never a(gl) or b(gl).
 */
public interface f {
    void a(GL10 gl);

    void a(GL10 gl, EGLConfig config);

    void b(GL10 gl);

    void onSurfaceChanged(GL10 gl, int width, int height);
}

/*
 * Implements the org.cocos2d.nodes.f callbacks for the all-apps GL view. It obtains
 * org.cocos2d.nodes.k.a() once at construction and passes it the scene. On each surface change it
 * sets up org.cocos2d.nodes.e.a() and hands it that object with a 1/60 value. The other three
 * callbacks do nothing.
 */
package com.oblaren.winguo.hybrid3.allapps;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CocosRenderer implements org.cocos2d.nodes.f {
    org.cocos2d.nodes.k renderer;
    AllAppsView scene;

    public CocosRenderer(AllAppsView scene) {
        this.scene = scene;

        if (renderer == null) {
            renderer = org.cocos2d.nodes.k.a();
            renderer.a_5(this.scene);
        }
    }

    @Override
    public void a(GL10 gl) {

    }

    @Override
    public void a(GL10 gl, EGLConfig config) {

    }

    @Override
    public void b(GL10 gl) {

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // These calls run on every surface change, so the settings are applied again each time the
        // surface size changes.
        org.cocos2d.nodes.e.a().h(null);
        org.cocos2d.nodes.e.a().R(false);
        org.cocos2d.nodes.e.a().Q(true);


        org.cocos2d.nodes.e.a().a(1.0f / 60.0f);
        org.cocos2d.nodes.e.a().a(renderer);
    }
}

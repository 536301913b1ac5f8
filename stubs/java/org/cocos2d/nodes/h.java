package org.cocos2d.nodes;

import java.util.ArrayList;

/**
 * Stand-in for the cocos2d runtime's texture cache (see README "Stand-ins under stubs/"): the textures
 * loaded from the theme; removing one releases its bitmap.
 */
public class h {
    private static h sInstance;

    private final ArrayList<org.cocos2d.opengl.f> textures = new ArrayList<org.cocos2d.opengl.f>();

    public static h a() {
        if (sInstance == null) {
            sInstance = new h();
        }
        return sInstance;
    }

    public void add(org.cocos2d.opengl.f texture) {
        textures.add(texture);
    }

    /** Releases the texture. */
    public void a(org.cocos2d.opengl.f texture) {
        if (texture != null) {
            textures.remove(texture);
            texture.release();
        }
    }

    public void removeAll() {
        for (org.cocos2d.opengl.f texture : textures) {
            texture.release();
        }
        textures.clear();
    }
}

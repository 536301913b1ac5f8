package org.cocos2d.opengl;

import android.graphics.Bitmap;

/**
 * Stand-in for the cocos2d runtime's texture (see README "Stand-ins under stubs/"): keeps the bitmap and
 * its size; no GL texture is made, nothing is drawn.
 */
public class f {
    private Bitmap bitmap;
    private final float width;
    private final float height;

    public f(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.width = bitmap != null ? bitmap.getWidth() : 0;
        this.height = bitmap != null ? bitmap.getHeight() : 0;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Drops the bitmap (the texture cache's removal). */
    public void release() {
        bitmap = null;
    }
}

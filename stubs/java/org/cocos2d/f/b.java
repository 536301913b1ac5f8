package org.cocos2d.f;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;

/**
 * Stand-in for the runtime's theme texture loader of the cocos2d fork (see README "Stand-ins under
 * stubs/"): the theme's image of that name, drawn into a bitmap of the size asked (a side of 0 keeps the
 * image's own), as a texture kept in the texture cache. Null when the theme has no such image.
 */
public class b {
    public static org.cocos2d.opengl.f a(Activity activity, WGThemeResourceManager resMgr, String name, Rect size) {
        if (resMgr == null) {
            return null;
        }
        final Drawable drawable = resMgr.getDrawable(activity, name);
        if (drawable == null) {
            return null;
        }
        final int width = size.width() > 0 ? size.width() : Math.max(1, drawable.getIntrinsicWidth());
        final int height = size.height() > 0 ? size.height() : Math.max(1, drawable.getIntrinsicHeight());
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        final org.cocos2d.opengl.f texture = new org.cocos2d.opengl.f(bitmap);
        org.cocos2d.nodes.h.a().add(texture);
        return texture;
    }
}

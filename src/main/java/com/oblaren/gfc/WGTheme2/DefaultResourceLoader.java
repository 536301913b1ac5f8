/*
 * Serves theme resources from the calling app's own packaged resources, resolving each name to a
 * resource id through GBResourceUtils and passing images to the shared decoders. Colors and XML
 * are read by id. When the id is not found, or reading fails, the result is 0 or null rather than
 * an exception. The class holds no loaded state, so unLoad has nothing to release.
 */
package com.oblaren.gfc.WGTheme2;

import android.content.Context;
import android.graphics.Bitmap.Config;
import android.graphics.drawable.Drawable;

import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.HyperUtils.image.BitmapDrawableHolder;
import com.oblaren.gfc.HyperUtils.image.DrawableDecoder;

import org.xmlpull.v1.XmlPullParser;

final class DefaultResourceLoader implements ResourceLoader {
    final WGThemeResourceManager manager;

    public DefaultResourceLoader(WGThemeResourceManager manager) {
        this.manager = manager;
    }

    @Override
    public final BitmapDrawableHolder getBitmap(Context context, String picName, int targetWidth, int targetHeight, Config config) {
        // Bitmaps are decoded through the manager's shared image cache, the same one the manager
        // empties when the theme is switched.
        return BitmapDrawableHolder.createFromResource(context, picName, targetWidth, targetHeight, config, manager.mImageCache);
    }

    @Override
    public final int getColor(Context context, String colorKey) {
        int retVal = 0;
        int id = GBResourceUtils.getResID(context, "color", colorKey);
        // An id of zero or less means no color has that name. The method then returns 0, which
        // callers can't tell apart from a real fully transparent color, so the manager calls
        // hasColor first.
        if (id > 0) {
            try {
                retVal = context.getResources().getColor(id);

            } catch (OutOfMemoryError e) {
            } catch (Exception e) {
            }
        }

        return retVal;
    }

    @Override
    public final String getConfigVal(Context context, String key) {
        // The lookup runs against the app's string resources by name.
        return GBResourceUtils.getString(context, key);
    }

    @Override
    public final Drawable getDrawable(Context context, String picName) {
        return DrawableDecoder.createFromResource(context, picName);
    }

    @Override
    public final XmlPullParser getXml(Context context, String xmlName) {
        XmlPullParser retVal = null;

        int id = GBResourceUtils.getResID(context, "xml", xmlName);
        if (id > 0) {
            try {
                retVal = context.getResources().getXml(id);

            } catch (OutOfMemoryError e) {
            } catch (Exception e) {
            }
        }

        return retVal;
    }

    @Override
    public final boolean hasColor(Context context, String colorKey) {
        // Only checks that the id exists, without reading the value, so it is cheap enough to call
        // before getColor.
        return GBResourceUtils.getResID(context, "color", colorKey) > 0 ? true : false;
    }

    @Override
    public final boolean hasImage(Context context, String picName) {
        // Only drawable resources count, so an image kept under another resource type reports
        // false.
        return GBResourceUtils.getResID(context, "drawable", picName) > 0 ? true : false;
    }

    @Override
    public final void unLoad() {
    }
}

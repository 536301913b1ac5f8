/*
 * Common contract of the theme sources: the app's resources, files in a theme directory, and
 * another installed package. Because all of them share it, the manager can swap the active source
 * and fall back to the default one.
 */
package com.oblaren.gfc.WGTheme2;

import android.content.Context;
import android.graphics.Bitmap.Config;
import android.graphics.drawable.Drawable;

import com.oblaren.gfc.HyperUtils.image.BitmapDrawableHolder;

import org.xmlpull.v1.XmlPullParser;

interface ResourceLoader {
    BitmapDrawableHolder getBitmap(Context context, String picName, int targetWidth, int targetHeight, Config config);

    int getColor(Context context, String colorKey);

    String getConfigVal(Context context, String key);

    Drawable getDrawable(Context context, String picName);

    XmlPullParser getXml(Context context, String xmlName);

    boolean hasColor(Context context, String colorKey);

    boolean hasImage(Context context, String picName);

    /**
     * Releases whatever the source has loaded. The manager calls it before switching to another
     * source.
     */
    void unLoad();
}

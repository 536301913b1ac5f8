/*
 * Serves theme resources from another installed package, named through setPkgName. Each lookup
 * creates a context for that package and resolves names against its resources. When no package
 * name is set, or the context can't be created, lookups return null, 0 or false. The package name
 * is the only state kept.
 */
package com.oblaren.gfc.WGTheme2;

import android.content.Context;
import android.graphics.Bitmap.Config;
import android.graphics.drawable.Drawable;

import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.HyperUtils.image.BitmapDrawableHolder;
import com.oblaren.gfc.HyperUtils.image.DrawableDecoder;

import org.xmlpull.v1.XmlPullParser;

final class PkgResourceLoader implements ResourceLoader {
    final WGThemeResourceManager manager;
    /**
     * Null until setPkgName accepts a non-empty name.
     */
    private String pkgName;

    public PkgResourceLoader(WGThemeResourceManager manager) {
        this.manager = manager;
        pkgName = null;
    }

    /**
     * A new package context is built on every call. CONTEXT_IGNORE_SECURITY allows loading the
     * other package's resources. If the package is not installed, the exception is printed and
     * null is returned.
     */
    private Context getPkgContext(Context context) {
        Context retVal = null;

        try {
            if (pkgName != null) {
                retVal = context.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;
    }

    @Override
    public final BitmapDrawableHolder getBitmap(Context context, String picName, int targetWidth, int targetHeight, Config config) {
        BitmapDrawableHolder retVal = null;

        Context pkgContext = getPkgContext(context);
        if (pkgContext != null) {
            // Bitmaps decoded from the other package also go into the manager's shared image
            // cache.
            retVal = BitmapDrawableHolder.createFromResource(pkgContext, picName, targetWidth, targetHeight, config, manager.mImageCache);
        }

        return retVal;
    }

    @Override
    public final int getColor(Context context, String colorKey) {
        int retVal = 0;
        Context pkgContext = getPkgContext(context);
        if (pkgContext != null) {
            int resId = GBResourceUtils.getResID(pkgContext, "color", colorKey);
            // An id of zero or less means the theme package has no color by that name, and 0 is
            // returned.
            if (resId > 0) {
                try {
                    retVal = pkgContext.getResources().getColor(resId);

                } catch (OutOfMemoryError e) {
                } catch (Exception e) {
                }
            }
        }

        return retVal;
    }

    @Override
    public final String getConfigVal(Context context, String key) {
        String retVal = null;

        Context pkgContext = getPkgContext(context);
        if (pkgContext != null) {
            // Config values are plain string resources of the theme package, looked up by key.
            retVal = GBResourceUtils.getString(pkgContext, key);
        }

        return retVal;
    }

    @Override
    public final Drawable getDrawable(Context context, String picName) {
        Drawable retVal = null;

        Context pkgContext = getPkgContext(context);
        if (pkgContext != null) {
            retVal = DrawableDecoder.createFromResource(pkgContext, picName);
        }

        return retVal;
    }

    public final String getPkgName() {
        return pkgName;
    }

    @Override
    public final XmlPullParser getXml(Context context, String xmlName) {
        XmlPullParser retVal = null;

        Context pkgContext = getPkgContext(context);
        if (pkgContext != null) {
            int resId = GBResourceUtils.getResID(pkgContext, "xml", xmlName);
            if (resId > 0) {
                try {
                    retVal = pkgContext.getResources().getXml(resId);

                } catch (OutOfMemoryError e) {
                } catch (Exception e) {
                }
            }
        }

        return retVal;
    }

    @Override
    public final boolean hasColor(Context context, String colorKey) {
        boolean retVal = false;
        Context pkgContext = getPkgContext(context);
        if (pkgContext != null) {
            // Only checks that the id exists in the theme package, so the manager can fall back to
            // default colors when it doesn't.
            retVal = GBResourceUtils.getResID(pkgContext, "color", colorKey) > 0 ? true : false;
        }

        return retVal;
    }

    @Override
    public final boolean hasImage(Context context, String picName) {
        boolean retVal = false;
        Context pkgContext = getPkgContext(context);
        if (pkgContext != null) {
            retVal = GBResourceUtils.getResID(pkgContext, "drawable", picName) > 0 ? true : false;
        }

        return retVal;
    }

    /**
     * Calls unLoad first, which does nothing here. A null or empty name is rejected with false and
     * leaves the previous name in place. Otherwise the name is stored and true is returned.
     */
    public final boolean setPkgName(String pkgName) {
        unLoad();
        boolean retVal = false;

        if (!WGThemeResourceManager.isValidParam(pkgName)) {
            retVal = false;

        } else {
            this.pkgName = pkgName;
            retVal = true;
        }

        return retVal;
    }

    @Override
    public final void unLoad() {
    }
}

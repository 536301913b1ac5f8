/*
 * Chooses and holds the active theme source and routes every lookup through it. Images, drawables
 * and colors fall back to the app's own resources when a file or package theme lacks them, while
 * config values and XML do not fall back. At construction, saved preferences choose the source. A
 * file theme whose directory is missing, or a package theme whose package isn't installed, resets
 * the preferences to the default theme. Optional drawable and bitmap caches memoize results by
 * name. Switching theme clears all caches and unloads the old source before the new one takes
 * over.
 */
package com.oblaren.gfc.WGTheme2;

import android.content.Context;
import android.graphics.Bitmap.Config;
import android.graphics.drawable.Drawable;

import com.oblaren.gfc.GBMiscUtils.file.GBAppFileHelper;
import com.oblaren.gfc.GBMiscUtils.file.GBFileHelper;
import com.oblaren.gfc.GBMiscUtils.intent.GBIntentUtils;
import com.oblaren.gfc.HyperUtils.image.BitmapCache;
import com.oblaren.gfc.HyperUtils.image.BitmapDrawableHolder;
import com.oblaren.gfc.HyperUtils.image.DrawableCache;
import com.oblaren.gfc.HyperUtils.image.ImageCache;

import org.xmlpull.v1.XmlPullParser;

public final class WGThemeResourceManager {
    @SuppressWarnings("unused")
    private static final String TAG = "WGThemeResourceManager";

    private static final String CONFIG_FILE_NAME = "hybrid3_theme_config.xml";
    private static final String COLOR_FILE_NAME = "hybrid3_theme_colors.xml";

    /**
     * The three loaders are created once and reused; switching only changes which one
     * mCurResourceLoader points at.
     */
    private final DefaultResourceLoader mDefaultResourceLoader = new DefaultResourceLoader(WGThemeResourceManager.this);
    private final FileResourceLoader mFileResourceLoader = new FileResourceLoader(WGThemeResourceManager.this);
    private final PkgResourceLoader mPkgResourceLoader = new PkgResourceLoader(WGThemeResourceManager.this);

    final String mFileThemeDir;
    /**
     * Shared by all loaders when decoding bitmaps, and emptied by clearCache.
     */
    final ImageCache mImageCache = new ImageCache(0.25f);

    private final DrawableCache mDrawableCache = new DrawableCache();
    private final BitmapCache mBitmapCache = new BitmapCache();

    private final WGThemePreferences mThemePreferences;

    /**
     * Every constructor path assigns a loader, so the switch methods can call unLoad on it without
     * a null check.
     */
    private ResourceLoader mCurResourceLoader = null;

    public WGThemeResourceManager(Context context) {
        this(context, null);
    }

    public WGThemeResourceManager(Context context, WGThemePreferences preferences) {
        mThemePreferences = preferences;

        GBAppFileHelper fileHelper = new GBAppFileHelper(context);
        // Directory for the file theme, taken from the app file helper under the name "theme". The
        // file loader reads only from here.
        mFileThemeDir = fileHelper.getFileAbsPath("theme");

        if (mThemePreferences == null) {
            mCurResourceLoader = mDefaultResourceLoader;

        } else {
            // 1 selects the file theme and 2 the package theme. Any other value falls through to
            // the default loader.
            int themeType = mThemePreferences.getCurThemeLoader();
            switch (themeType) {
            // file theme
            case 1:
                if (GBFileHelper.isFileExists(mFileThemeDir)) {
                    mCurResourceLoader = mFileResourceLoader;
                    // Returns early so the default assignment at the end does not overwrite the
                    // chosen loader.
                    return;

                } else {
                    // Resets the preferences so they no longer name a theme that can't load here.
                    mThemePreferences.setDefaultTheme();
                }
                break;

            // package theme
            case 2:
                if (GBIntentUtils.isApkInstalled(context, mThemePreferences.getThemePkgName())) {
                    mCurResourceLoader = mPkgResourceLoader;
                    mPkgResourceLoader.setPkgName(mThemePreferences.getThemePkgName());

                    return;

                } else {
                    mThemePreferences.setDefaultTheme();
                }
                break;
            }

            mCurResourceLoader = mDefaultResourceLoader;
        }
    }

    private final void clearCache() {
        mImageCache.clear();
        mDrawableCache.clear();
        mBitmapCache.clear();
    }

    private final BitmapDrawableHolder getBitmapInner(Context context, String picName, int targetWidth, int targetHeight, Config config) {
        BitmapDrawableHolder retVal;
        if (mCurResourceLoader == null) {
            retVal = null;

        } else {
            retVal = mCurResourceLoader.getBitmap(context, picName, targetWidth, targetHeight, config);
            // Falls back only when the active loader is not the default one, which avoids
            // repeating the same failed lookup.
            if (retVal == null && !isUsingDefaultTheme()) {
                retVal = mDefaultResourceLoader.getBitmap(context, picName, targetWidth, targetHeight, config);
            }
        }

        return retVal;
    }

    /**
     * Static: it ignores the active theme and passes a null image cache, so the result is not kept
     * in the shared cache. A missing package gives null after the stack trace is printed.
     */
    public static final BitmapDrawableHolder getPkgBitmap(Context context, String pkgName, String picName, int targetWidth, int targetHeight, Config config) {
        BitmapDrawableHolder retVal;

        try {
            if (pkgName == null) {
                retVal = null;

            } else {
                Context pkgContext = context.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
                retVal = BitmapDrawableHolder.createFromResource(pkgContext, picName, targetWidth, targetHeight, config, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
            retVal = null;
        }

        return retVal;
    }

    static final boolean isValidParam(String param) {
        return param != null && param.length() > 0 ? true : false;
    }

    public final BitmapDrawableHolder getBitmap(Context context, String picName, int targetWidth, int targetHeight, Config config) {
        return getBitmapInner(context, picName, targetWidth, targetHeight, config);
    }

    public final BitmapDrawableHolder getBitmap(Context context, String picName, Config config) {
        return getBitmap(context, picName, Integer.MAX_VALUE, Integer.MAX_VALUE, config);
    }

    public final BitmapCache getBitmapCache() {
        return mBitmapCache;
    }

    public final BitmapDrawableHolder getBitmapCache(Context context, String picName, int targetWidth, int targetHeight, Config config) {
        // Example: picName "bg" at 100 by 50 uses key "bg_100_50". The unsized overload keys by
        // "bg" alone, so the two never share an entry.
        String key = picName + "_" + targetWidth + "_" + targetHeight;

        BitmapDrawableHolder retVal = mBitmapCache.get(key);
        // Null results are not cached, so a missing image is looked up again on every call.
        if (retVal == null) {
            retVal = getBitmap(context, picName, targetWidth, targetHeight, config);
            if (retVal != null) {
                mBitmapCache.add(key, retVal);
            }
        }

        return retVal;
    }

    public final BitmapDrawableHolder getBitmapCache(Context context, String picName, Config config) {
        String key = picName;

        BitmapDrawableHolder retVal = mBitmapCache.get(key);
        if (retVal == null) {
            retVal = getBitmap(context, picName, config);
            if (retVal != null) {
                mBitmapCache.add(key, retVal);
            }
        }

        return retVal;
    }

    public final int getColor(Context context, String colorKey) {
        int retVal = 0;
        if (mCurResourceLoader != null) {
            // Checks hasColor first, because getColor returns 0 for a missing key and that must
            // not block the fallback. If neither loader has the key, the result is 0.
            if (mCurResourceLoader.hasColor(context, colorKey)) {
                retVal = mCurResourceLoader.getColor(context, colorKey);

            } else if (!isUsingDefaultTheme()) {
                if (mDefaultResourceLoader.hasColor(context, colorKey)) {
                    retVal = mDefaultResourceLoader.getColor(context, colorKey);
                }
            }
        }

        return retVal;
    }

    public final String getConfigVal(Context context, String key) {
        // No fallback here: a file or package theme without the key returns null.
        return mCurResourceLoader == null ? null : mCurResourceLoader.getConfigVal(context, key);
    }

    public final Drawable getDrawable(Context context, String picName) {
        Drawable retVal = null;
        if (mCurResourceLoader != null) {
            Drawable drawable = mCurResourceLoader.getDrawable(context, picName);

            if (drawable != null) {
                retVal = drawable;

            } else {
                if (!isUsingDefaultTheme()) {
                    drawable = mDefaultResourceLoader.getDrawable(context, picName);

                    if (drawable != null) {
                        retVal = drawable;
                    }
                }
            }
        }

        return retVal;
    }

    public final Drawable getDrawableCache(Context context, String picName) {
        // Keyed by picName only and filled only with non-null results, like the bitmap caches.
        Drawable retVal = mDrawableCache.get(picName);
        if (retVal == null) {
            retVal = getDrawable(context, picName);
            if (retVal != null) {
                mDrawableCache.add(picName, retVal);
            }
        }

        return retVal;
    }

    public final DrawableCache getDrawableCache() {
        return mDrawableCache;
    }

    public final String getThemeDirPath() {
        return mFileThemeDir;
    }

    public final String getThemeFilePath(String fileName) {
        // Delegates to the file loader whatever theme is active. Returns null when the file is not
        // in the theme directory.
        return mFileResourceLoader.getResFileAbsPath(fileName);
    }

    public final String getThemePkgName() {
        return mPkgResourceLoader.getPkgName();
    }

    public final XmlPullParser getXml(Context context, String xmlName) {
        return mCurResourceLoader == null ? null : mCurResourceLoader.getXml(context, xmlName);
    }

    public final boolean hasColor(Context context, String colorKey) {
        return mCurResourceLoader == null ? false : mCurResourceLoader.hasColor(context, colorKey);
    }

    public final boolean hasImage(Context context, String picName) {
        return mCurResourceLoader == null ? false : mCurResourceLoader.hasImage(context, picName);
    }

    public final boolean isUsingDefaultTheme() {
        // Decided by the loader's type, not by the preferences.
        return mCurResourceLoader instanceof DefaultResourceLoader ? true : false;
    }

    public final boolean isUsingFileTheme() {
        return mCurResourceLoader instanceof FileResourceLoader ? true : false;
    }

    public final boolean isUsingPkgTheme() {
        return mCurResourceLoader instanceof PkgResourceLoader ? true : false;
    }

    public final void onDestroy() {
        if (mCurResourceLoader != null) {
            mCurResourceLoader.unLoad();
        }

        // Caches are cleared even if the manager is reused afterwards. They simply refill on
        // demand.
        clearCache();
    }

    public final void switchToDefaultTheme(Context context) {
        // The caches are cleared before the loader changes, so no image from the old theme is
        // served afterwards. Unloading the old loader drops the file theme's parsed maps.
        clearCache();
        mCurResourceLoader.unLoad();
        mCurResourceLoader = mDefaultResourceLoader;

        if (mThemePreferences != null) {
            mThemePreferences.setDefaultTheme();
        }
    }

    public final void switchToFileTheme(Context context, String fileThemePath) {
        clearCache();
        mCurResourceLoader.unLoad();
        // fileThemePath is only stored in the preferences. The loader keeps reading from
        // mFileThemeDir.
        mCurResourceLoader = mFileResourceLoader;

        if (mThemePreferences != null) {
            mThemePreferences.setFileTheme(fileThemePath);
        }
    }

    public final boolean switchToPkgTheme(Context context, String pkgName) {
        clearCache();
        mCurResourceLoader.unLoad();
        mCurResourceLoader = mPkgResourceLoader;

        if (mThemePreferences != null) {
            mThemePreferences.setPkgTheme(pkgName);
        }

        // The package loader becomes active even when setPkgName rejects the name. Its lookups
        // then return null, 0 or false, and images and colors fall back to the defaults. The
        // return value reports whether the name was accepted.
        return mPkgResourceLoader.setPkgName(pkgName);
    }

}

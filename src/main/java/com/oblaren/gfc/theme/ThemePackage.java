/*
 * Wraps one package as a source of theme values looked up by name. Each getter first picks a
 * Resources object and passes it, with the package name, to ResourceLoader. For a non-theme
 * package that is the app's own Resources, otherwise the named package's Resources from the
 * PackageManager.
 */
package com.oblaren.gfc.theme;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

/**
 * 主题包
 */
public final class ThemePackage {
    private WeakReference resourcesRef = null;
    private WeakReference secondaryRef = null;

    private final Context mAppContext;
    private final boolean isThemePackage;
    private final String pkgName;


    public ThemePackage(final Context context, final String name, final boolean isSeparatePackage) {
        mAppContext = context;
        isThemePackage = isSeparatePackage;
        pkgName = name;
    }

    // Pkg resource helper
    private final Resources getResources() {
        // Resources are fetched again on each call; for a separate package that is not installed,
        // the NameNotFoundException is swallowed and null is returned.
        if (!isThemePackage) {
            return mAppContext.getResources();
        } else {
            final PackageManager pkgMan = mAppContext.getPackageManager();
            Resources res = null;
            try {
                res = pkgMan.getResourcesForApplication(pkgName);
            } catch (final PackageManager.NameNotFoundException e) { }
            return res;
        }
    }


    // Package interface for ThemedResources
    public final boolean isThemePackage() {
        return isThemePackage;
    }

    public final boolean matchesPackage(final String name) {
        // Exact, case-sensitive comparison; a null name gives false.
        return pkgName.equals(name);
    }


    // 取值方法
    public final boolean hasColor(final String name) {
        // ThemeResources.getColor asks this first and reads the color from this package only when
        // it returns true.
        return ResourceLoader.getColorAble(getResources(), pkgName, name);
    }
    public final int getColor(final String name) {
        return ResourceLoader.getColor(getResources(), pkgName, name);
    }
    public final Drawable getDrawable(final String name) {
        return ResourceLoader.getDrawable(getResources(), pkgName, name);
    }
    public final String getString(final String name) {
        return ResourceLoader.getString(getResources(), pkgName, name);
    }
    public final XmlResourceParser getXml(final String name) {
        return ResourceLoader.getXml(getResources(), pkgName, name);
    }
    
    public final String getThemePkgName() {
        return pkgName;
    }
}

/*
 * Singleton front for reading theme values by name. Its init also initializes ThemeManager. Each
 * getter asks ThemeManager for the current package and, where allowed, retries the default package
 * (the app's own) when the current one has no value. Only the Xml, Drawable and String lookups
 * take a fallback flag; getColor picks a package by checking hasColor first.
 */
package com.oblaren.gfc.theme;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

public final class ThemeResources {
    private static ThemeResources instance = null;
    private ThemeResources(final Context context) {
        ThemeManager.init(context);
    }

    public static final ThemeResources getInstance() { return instance; }
    public static final ThemeResources init(final Context context) {
        if (instance == null) {
            instance = new ThemeResources(context);
        }
        return instance;
    }
    
    // Misc 
    private final void trash() {
    }

    // 取值方法
    public final XmlResourceParser getXml(final String name) {
        return getXmlWithFallback(name, true);
    }

    public final XmlResourceParser getXmlWithFallback(final String name, final boolean fallbackToDefault) {
        final ThemeManager themeMgr = ThemeManager.getInstance();
        XmlResourceParser value = themeMgr.getCurrentPackage().getXml(name);
        // Falls back only when nothing was found, the current package is a separate theme package
        // and the flag is set, so the app's own package is not asked twice.
        if ((value == null) && themeMgr.isCurrentThemePackage() && fallbackToDefault) {
            value = themeMgr.getDefaultPackage().getXml(name);
        }
        return value;
    }

    public final Drawable getDrawableWithFallback(final String name, final boolean fallbackToDefault) {
        final ThemeManager themeMgr = ThemeManager.getInstance();
        Drawable value = themeMgr.getCurrentPackage().getDrawable(name);
        if ((value == null) && themeMgr.isCurrentThemePackage() && fallbackToDefault) {
            value = themeMgr.getDefaultPackage().getDrawable(name);
        }
        return value;
    }

    public final String getString(final String name) {
        return getStringWithFallback(name, true);
    }

    public final String getStringWithFallback(final String name, final boolean fallbackToDefault) {
        final ThemeManager themeMgr = ThemeManager.getInstance();
        String value = themeMgr.getCurrentPackage().getString(name);
        if ((value == null) && themeMgr.isCurrentThemePackage() && fallbackToDefault) {
            value = themeMgr.getDefaultPackage().getString(name);
        }
        return value;
    }

    public final int getColor(final String name) {
        final ThemeManager themeMgr = ThemeManager.getInstance();
        // Checks hasColor rather than a null result because an int color has no null; a name
        // missing from the current package falls back to the default package unconditionally.
        if (themeMgr.getCurrentPackage().hasColor(name)) {
        	return themeMgr.getCurrentPackage().getColor(name);
        } else {
        	return themeMgr.getDefaultPackage().getColor(name); // 保证有效性
        }
    }

    // 析构方法
    @Override protected final void finalize() { trash(); }
}

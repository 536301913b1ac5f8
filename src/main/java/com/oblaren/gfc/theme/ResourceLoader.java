package com.oblaren.gfc.theme;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

/**
 * Looks up a theme package's resources by name. A null Resources (a package that is not
 * installed) or a name the package lacks gives false, 0 or null.
 */
final class ResourceLoader {
    private ResourceLoader() {
    }

    private static int getID(final Resources res, final String pkgName, final String type, final String name) {
        return res == null ? 0 : res.getIdentifier(name, type, pkgName);
    }

    static boolean getColorAble(final Resources res, final String pkgName, final String name) {
        return getID(res, pkgName, "color", name) != 0;
    }

    static int getColor(final Resources res, final String pkgName, final String name) {
        final int id = getID(res, pkgName, "color", name);
        return id == 0 ? 0 : res.getColor(id);
    }

    static Drawable getDrawable(final Resources res, final String pkgName, final String name) {
        final int id = getID(res, pkgName, "drawable", name);
        return id == 0 ? null : res.getDrawable(id);
    }

    static String getString(final Resources res, final String pkgName, final String name) {
        final int id = getID(res, pkgName, "string", name);
        return id == 0 ? null : res.getString(id);
    }

    static XmlResourceParser getXml(final Resources res, final String pkgName, final String name) {
        final int id = getID(res, pkgName, "xml", name);
        return id == 0 ? null : res.getXml(id);
    }
}

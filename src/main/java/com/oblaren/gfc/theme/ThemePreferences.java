/*
 * Persists the selected theme's package name under one key in a private preferences file; the
 * getter returns null until something is saved, and saving commits synchronously.
 */
package com.oblaren.gfc.theme;

import android.content.Context;
import android.content.SharedPreferences;

public class ThemePreferences {
    private final SharedPreferences mSharedPreferences;

    public ThemePreferences(final Context context) {
        mSharedPreferences =
                context.getSharedPreferences("WGThemePkgNameStorage", Context.MODE_PRIVATE);
    }

    public String getSavedThemePkgName() {
        return mSharedPreferences.getString("cur_theme_pkg_name", null);
    }

    public void saveThemePkgName(final String pkgName) {
        mSharedPreferences.edit().putString("cur_theme_pkg_name", pkgName).commit();
    }
}

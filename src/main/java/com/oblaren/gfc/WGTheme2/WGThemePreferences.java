/*
 * Persists which theme loader is active (default, file directory or package) and its directory
 * path or package name in private SharedPreferences. A package theme can also be preset through a
 * cfg file on external storage written by setPkgThemeCfg. Each construction loads that file,
 * applies it as the package theme and deletes it, so the preset takes effect once.
 */
package com.oblaren.gfc.WGTheme2;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblaren.gfc.GBMiscUtils.file.GBExternalFileHelper;
import com.oblaren.gfc.GBMiscUtils.file.GBFileHelper;

public final class WGThemePreferences {

	/**
	 * theme相关设置
	 */
	private static final String KEY_CUR_THEME_LOADER = "cur_theme_loader";
	private static final String KEY_THEME_DIR_PATH = "theme_dir_path";
	private static final String KEY_THEME_PKG_NAME = "theme_pkg_name";
	
	public static final int THEME_LOADER_DEFAULT = 0;
	public static final int THEME_LOADER_FILE = 1;
	public static final int THEME_LOADER_PKG = 2;
	
	public static final String DEFAULT_THEME_NAME = "default";
	
	private final static String TAG = "WGThemePreferences";
	
	private static final String DEFAULT_PKG_THEME_CFG_FILE = ".WinguoDefaultPkgTheme.cfg";
	
	private static final String KEY_CUR_THEME_NAME = "cur_theme_name";	
	
	private final SharedPreferences mSharedPreferences;

	public WGThemePreferences(Context context) {
		// The preferences file is named after TAG, so renaming TAG loses stored settings.
		final String PREF_NAME = TAG;
		
		mSharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		
		final GBExternalFileHelper fileHelper = new GBExternalFileHelper();

		final String curTheme = GBFileHelper.loadString(fileHelper, DEFAULT_PKG_THEME_CFG_FILE);
		
		// The file is deleted after applying it, so later constructions don't override a theme
		// chosen since.
		if (curTheme != null) {
			setPkgTheme(curTheme);
			
			GBFileHelper.deleteFile(fileHelper.getFileAbsPath(DEFAULT_PKG_THEME_CFG_FILE));
		}
	}
	
	private void setCurThemeLoader(int loader) {
		// commit writes synchronously before returning.
		mSharedPreferences.edit().putInt(KEY_CUR_THEME_LOADER, loader).commit();
	}

	public static void setPkgThemeCfg(String pkg) {
		GBFileHelper.saveString(new GBExternalFileHelper(), DEFAULT_PKG_THEME_CFG_FILE, pkg);
	}
	
	public int getCurThemeLoader() {
		// With nothing stored, the loader reads as THEME_LOADER_DEFAULT.
		return mSharedPreferences.getInt(KEY_CUR_THEME_LOADER, THEME_LOADER_DEFAULT);
	}
	
	public String getThemeDirPath() {
		return mSharedPreferences.getString(KEY_THEME_DIR_PATH, null);
	}
	
	public String getThemePkgName() {
		return mSharedPreferences.getString(KEY_THEME_PKG_NAME, null);
	}
			
	public void setDefaultTheme() {
		// Only the loader changes; the stored path and package name stay.
		setCurThemeLoader(THEME_LOADER_DEFAULT);
	}
	
	public void setFileTheme(String path) {
		setCurThemeLoader(THEME_LOADER_FILE);
		
		// The package name stored earlier remains, so getThemePkgName is meaningful only while the
		// loader is THEME_LOADER_PKG.
		mSharedPreferences.edit().putString(KEY_THEME_DIR_PATH, path).commit();
	}
	
	public void setPkgTheme(String pkg) {
		setCurThemeLoader(THEME_LOADER_PKG);
		
		// Loader and name are committed separately, the loader first.
		mSharedPreferences.edit().putString(KEY_THEME_PKG_NAME, pkg).commit();
	}
}

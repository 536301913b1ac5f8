package com.oblaren.winguo.hybrid3.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;

/**
 * Tells a fresh install from an update of an older version, by the version code the last run
 * stored, and names the product variant the default layouts pick their items by.
 */
public final class InstalltionChecker {

	private final int prevVersionCode;
	private final boolean updateInstallation;
	private final String curAppTag;

	public InstalltionChecker(Context context) {
		int curVersionCode = 0;
		try {
			curVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}

		final SharedPreferences prefs = context.getSharedPreferences("installation", Context.MODE_PRIVATE);
		prevVersionCode = prefs.getInt("version_code", -1);
		updateInstallation = prevVersionCode != -1 && prevVersionCode < curVersionCode;
		if (prevVersionCode != curVersionCode) {
			prefs.edit().putInt("version_code", curVersionCode).commit();
		}

		final String tag = GBManifestConfig.getMetaDataValue(context, "AppTag");
		curAppTag = tag == null ? "" : tag;
	}

	/**
	 * The version code of the run before, -1 on the first run.
	 */
	public final int getPrevVersionCode() {
		return prevVersionCode;
	}

	public final boolean isUpdateInstallation() {
		return updateInstallation;
	}

	/**
	 * The product variant, "" for the plain product.
	 */
	public final String getCurAppTag() {
		return curAppTag;
	}
}

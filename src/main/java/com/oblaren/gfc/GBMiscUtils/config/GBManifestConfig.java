package com.oblaren.gfc.GBMiscUtils.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's &lt;meta-data&gt; from the manifest.
 */
public final class GBManifestConfig {
	private GBManifestConfig() {
	}

	/**
	 * @return the value as a string (aapt stores "on" as a string, numbers as numbers), or null
	 * when the application has no meta-data by that name
	 */
	public static String getMetaDataValue(Context context, String key) {
		try {
			final ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			final Bundle metaData = info.metaData;
			if (metaData != null) {
				final Object value = metaData.get(key);
				if (value != null) {
					return value.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}
}

package com.oblaren.gfc.GBMiscUtils.config;

import android.os.Build;

public final class GBOSConfig {
	/**
	 * API level of the running system.
	 */
	public static final int OS_BUILD_VERSION = Build.VERSION.SDK_INT;

	private GBOSConfig() {
	}

	public static boolean hasHoneycomb() {
		return OS_BUILD_VERSION >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasIceCreamSandwich() {
		return OS_BUILD_VERSION >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
}

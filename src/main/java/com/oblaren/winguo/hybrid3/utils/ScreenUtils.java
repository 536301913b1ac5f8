/*
 * Caches the screen size class, the density and the density to use for icons in static fields.
 * init must run before the getters, which otherwise return false and zero.
 */
package com.oblaren.winguo.hybrid3.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtils {
	private static boolean sIsScreenLarge;
	private static float sScreenDensity;
	private static int sIconDpi;

	public static int getIconDpi() {
		return sIconDpi;
	}

	public static float getScreenDensity() {
		return sScreenDensity;
	}

	public static void init(Context ctx) {
		Resources res = ctx.getResources();

		final int screenSize = res.getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		sIsScreenLarge = screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE
				|| screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;

		sScreenDensity = res.getDisplayMetrics().density;

		int density = res.getDisplayMetrics().densityDpi;
		// Large and extra-large screens get icons one density step higher, capped at XHIGH; for
		// example, 160 dpi becomes 240. Any other density leaves sIconDpi as it was.
		if (sIsScreenLarge) {
			if (density == DisplayMetrics.DENSITY_LOW) {
				sIconDpi = DisplayMetrics.DENSITY_MEDIUM;
			} else if (density == DisplayMetrics.DENSITY_MEDIUM) {
				sIconDpi = DisplayMetrics.DENSITY_HIGH;
			} else if (density == DisplayMetrics.DENSITY_HIGH) {
				sIconDpi = DisplayMetrics.DENSITY_XHIGH;
			} else if (density == DisplayMetrics.DENSITY_XHIGH) {
				sIconDpi = DisplayMetrics.DENSITY_XHIGH;
			}
		} else {
			sIconDpi = res.getDisplayMetrics().densityDpi;
		}
	}

	public static boolean isScreenLarge() {
		return sIsScreenLarge;
	}
}

package com.oblaren.gfc.GBMiscUtils.log;

import android.util.Log;

public final class GBLogUtils {
	private GBLogUtils() {
	}

	/**
	 * Debug log line. The tag is a string, or the object whose class names the line.
	 */
	public static void DEBUG_DISPLAY(Object tag, String msg) {
		final String tagName = (tag instanceof String) ? (String) tag : tag.getClass().getSimpleName();
		Log.d(tagName, String.valueOf(msg));
	}
}

package com.oblaren.gfc.GBStatistics.util;

import android.util.Log;

/**
 * Debug output goes to the log only while StatConfig.debugMode is on. Errors are always logged.
 */
public final class StatLog {
	// Statistics listener.
		public static StatListener listener;
	/*  
	 *  Sets the statistics listener.
	 */
	 private static void setListener(StatListener listener) {
			StatLog.listener = listener;
		}

	/* 
	 * 	Looks up the registered listener without calling it.
	 */
	public static void notifyListener() {
		// Reads the listener once into a local but never calls onEvent.
		if (StatLog.listener != null) {
			StatListener current = StatLog.listener;
		}
	}
	/* 
	 * Statistics log debug output. 
	 */
	public static void logDebug(String message) {
		if (StatConfig.debugMode) {
			Log.d(StatConfig.TAG, message);
		}
	}
		private static void logError(String message) {
			Log.e(StatConfig.TAG, message);
		}

}

/*
 * Thin synchronized wrappers that pass storage lifecycle calls to StatisticsStore and the upload
 * flag to StatConfig.
 */
package com.oblaren.gfc.GBStatistics;

import android.content.Context;

import com.oblaren.gfc.GBStatistics.storage.StatisticsStore;
import com.oblaren.gfc.GBStatistics.storage.TaskExecutor;
import com.oblaren.gfc.GBStatistics.util.StatConfig;

public class StatisticsAgentAdvanced {
	public synchronized static void clear(Context context) {
		StatisticsStore.clear(context);
	}

	public synchronized static void getAutoUpload(boolean autoUpload) {
		// The flag is passed unchanged to StatConfig.setPurchaseEnabled, and nothing is returned.
		StatConfig.setPurchaseEnabled(autoUpload);
	}

	public synchronized static String getDeviceId(Context context) {
		// Reads the deviceId field straight from the object that getDeviceInfo returns for this
		// context.
		return StatisticsStore.getDeviceInfo(context).deviceId;
	}

	public synchronized static void init(Context context) {
		StatisticsStore.init(context);
	}

	public synchronized static void save(Context context) {
		StatisticsStore.save(context);
	}

	public synchronized static void upload(Context context) {
		// The store is initialized before action code 0 is queued with every string slot null,
		// whether or not init was called earlier.
		StatisticsStore.init(context);
		TaskExecutor.submitAction(0, context, null, null, null, null, null, null);
	}
}

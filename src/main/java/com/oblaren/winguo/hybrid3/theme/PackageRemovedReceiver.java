/*
 * Closes the detail activity when the broadcast reports that the package matching its filePath was
 * removed.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Android 事件广播接收器，监听包删除广播。
 */
class PackageRemovedReceiver extends BroadcastReceiver {

	final LocalThemeDetailActivity activity;

	PackageRemovedReceiver(LocalThemeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The data string has the form "package:<name>"; stripping the scheme leaves the bare
		// package name for comparison.
		String packageName = intent.getDataString().replace("package:", "");
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			if (packageName.equals(activity.filePath)) {
				activity.finish();
			}
		}
	}
}

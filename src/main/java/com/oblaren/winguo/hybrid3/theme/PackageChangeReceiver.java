/*
 * Reacts to package and storage broadcasts for the local theme screen. Removed packages are
 * dropped from the theme manager, and added, replaced or changed packages are reloaded. An eject
 * shows the empty state once storage is unmounted, and a mount clears the list and reloads the
 * current theme. Exceptions inside the branches are ignored.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageChangeReceiver extends BroadcastReceiver {

	final LocalThemeActivity activity;

	PackageChangeReceiver(LocalThemeActivity ltActivity) {
		this.activity = ltActivity;
	}

	public void onReceive(Context context, Intent intent) {
		// The data string has the form package:name. Stripping the scheme leaves the package name,
		// e.g. package:com.example.theme becomes com.example.theme.
		String packageName = intent.getDataString().replace("package:", "");
		String action = intent.getAction();
		try {
			if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				// For an installed APK theme the current key is the package name. Removing it, other
				// than for an update, sends the theme-deleted broadcast and resets the key to "default".
				if (this.activity.currentThemeKey.equals(packageName)
						&& !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
					Intent themeDetailIntent = new Intent();
					themeDetailIntent.putExtra("themeName", packageName);
					themeDetailIntent.setAction("winguo_hybrid3_theme_deleted");
					this.activity.sendBroadcast(themeDetailIntent);

					this.activity.currentThemeKey = "default";
				}
				ThemeManager.getInstance().removeLocalTheme(packageName);
			} else if ((Intent.ACTION_PACKAGE_ADDED.equals(action)) || (Intent.ACTION_PACKAGE_REPLACED.equals(action)) || (Intent.ACTION_PACKAGE_CHANGED.equals(action))) {
				ThemeManager.getInstance().loadInstalledTheme(context, packageName);
			} else if ("android.intent.action.MEDIA_EJECT".equals(action)) {
				if (!StorageUtils.isExternalStorageMounted()) {
					this.activity.showEmptyState();
				}
			} else if ("android.intent.action.MEDIA_MOUNTED".equals(action)) {
				this.activity.showThemeGrid();
				// The list is emptied so that loadCurrentTheme repopulates it from scratch.
				this.activity.themeEntities.clear();
				this.activity.loadCurrentTheme();
			}
		} catch (Exception ex) {
		}
	}
}

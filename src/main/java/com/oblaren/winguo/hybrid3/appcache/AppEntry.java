/*
 * Describes one launchable activity: its component, a launcher intent, the cached label and icons
 * in an AppIconSet, and install time, last-use time and flag bits. The AppIconCache fills the
 * shared AppIconSet through getOrLoadEntry, reloadEntry or refreshEntry. The dirty flag marks
 * states that flushIfDirty should reload, and flushIfDirty and update both hold the entry's
 * monitor while calling the cache.
 */
package com.oblaren.winguo.hybrid3.appcache;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.oblaren.winguo.hybrid3.utils.ComponentUtils3;

public final class AppEntry {
	public final ComponentName componentName;
	public final Intent intent;

	private final ResolveInfo resolveInfo;

	public boolean dirty;
	public long firstInstallTime;
	public long lastUsedTime;
	/**
	 * Bit 1 is set for apps without FLAG_SYSTEM, and bit 2 when such an app also has
	 * FLAG_UPDATED_SYSTEM_APP.
	 */
	public int flags;

	public final AppIconSet state;

	private final AppIconCache callback;

	public AppEntry(PackageManager pm, ResolveInfo resolveInfo, AppIconCache callback) {
		this(pm, resolveInfo, callback, true);
	}

	public AppEntry(PackageManager pm, ResolveInfo resolveInfo, AppIconCache callback, boolean isAsync) {
		dirty = false;
		// -1 means unknown; the descending comparators place such entries after any with a real
		// time.
		firstInstallTime = -1;
		lastUsedTime = -1;

		flags = 0;

		this.state = new AppIconSet();
		this.callback = callback;

		componentName = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
		intent = buildLaunchIntent(componentName);
		this.resolveInfo = resolveInfo;

		// When isAsync is false the constructor skips loadInfo, leaving the label, icons, flags
		// and install time unset until a caller runs it.
		if (isAsync) {
			loadInfo(pm);
		}
	}

	public static final Intent buildLaunchIntent(ComponentName componentName) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		intent.setComponent(componentName);
		// NEW_TASK allows starting from a non-activity context; RESET_TASK_IF_NEEDED returns an
		// existing task to its launch state.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		return intent;
	}

	public void loadInfo(PackageManager pm) {
		try {
			callback.getOrLoadEntry(componentName, intent, state);

			String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
			ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
			int appFlags = appInfo.flags;
			if (0 == (appFlags & ApplicationInfo.FLAG_SYSTEM)) {
				flags |= 1;

				if (0 != (appFlags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) {
					flags |= 2;
				}
			}

			// firstInstallTime exists only from Gingerbread on; on older releases it stays -1.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 0);
				firstInstallTime = pkgInfo.firstInstallTime;
			}
		} catch (Exception e) {
			// A failure, such as an uninstalled package, is printed and swallowed, so the cache
			// may already have filled the state while flags and install time stay unchanged.
			e.printStackTrace();
		}
	}

	/**
	 * Reloads the component's states if they are marked dirty.
	 * @return true if component's states has been reloaded
	 */
	public final boolean flushIfDirty() {
		boolean result = false;
		synchronized (this) {
			if (dirty) {
				callback.reloadEntry(componentName, intent, state);
				dirty = false;
				result = true;
			}
		}
		return result;
	}

	public final void launch(Context context) {
		try {
			Intent launchIntent = null;
			// Dial, SMS, contact and browser components get substitute intents from
			// ComponentUtils3, and a null result launches nothing.
			if (ComponentUtils3.isDialComponent(componentName)) {
				launchIntent = ComponentUtils3.getDialIntent();
			} else if (ComponentUtils3.isSMSComponent(componentName)) {
				launchIntent = ComponentUtils3.getSMSIntent();
			} else if (ComponentUtils3.isContactComponent(componentName)) {
				launchIntent = ComponentUtils3.getContactIntent();
			} else if (ComponentUtils3.isBrowserComponent(componentName)) {
				launchIntent = ComponentUtils3.getBrowserIntent(context, componentName);
			} else {
				launchIntent = intent;
			}
			if (launchIntent != null) {
				context.startActivity(launchIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void update() {
		synchronized (this) {
			// Unlike flushIfDirty, this refreshes even when the entry is not dirty, then clears
			// the flag.
			callback.refreshEntry(componentName, intent, state);
			dirty = false;
		}
	}
}

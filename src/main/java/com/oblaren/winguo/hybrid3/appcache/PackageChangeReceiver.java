/*
 * Turns package broadcasts into an operation code and a package list, asks AppLibrary to collect
 * the affected entries into added, removed and changed lists, then applies each list. Added and
 * removed entries update appList, and also entryMap while the first load is unfinished. Removed
 * entries are dropped from the icon cache. Every entry is then reported to the library's listener
 * with the callback that matches the operation.
 */
package com.oblaren.winguo.hybrid3.appcache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedList;

/**
 * Receives notifications when applications are added/removed.
 */
class PackageChangeReceiver extends BroadcastReceiver {
	
	final AppLibrary cache;
	
	PackageChangeReceiver(AppLibrary cache) {
		super();
		this.cache = cache;
	}
	
	@Override public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// 1 = added, 2 = changed, 3 = removed, 4 = unavailable, 5 = available
		int opType = 0;

		String[] pkgList = null;
		boolean bReplacing = false;

		if (Intent.ACTION_PACKAGE_CHANGED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)
		        || Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
			// The package name is the scheme-specific part of the data URI, so "package:x.y" gives
			// "x.y".
			String pkgName = intent.getData().getSchemeSpecificPart();
			bReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
	        if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
	        	opType = 2;
	        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
	        	// A removal that is part of a replace leaves opType at 0 and is ignored; the
	        	// added-with-replacing broadcast is then handled as a change.
	        	// ACTION_PACKAGE_REPLACED matches no inner branch, so it is ignored as well.
	        	if (!bReplacing) {
	            	opType = 3;
	        	}
	        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
	        	if (!bReplacing) {
	            	opType = 1;
	        	} else {
	            	opType = 2;
	        	}
	        }

	        if (opType != 0) {
	        	pkgList = new String[] { pkgName };
	        }
		} else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
			pkgList = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
        	opType = 5;
		} else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
			pkgList = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
        	opType = 4;
		}

        // The external-storage broadcasts may carry no package list, in which case nothing is
        // done.
        if (opType != 0 && pkgList != null) {
			LinkedList<AppEntry> addedApps = new LinkedList<AppEntry>();
			LinkedList<AppEntry> removedApps = new LinkedList<AppEntry>();
			LinkedList<AppEntry> changedApps = new LinkedList<AppEntry>();

			int len = pkgList.length;
			switch (opType) {
			case 1:
			case 5:
				for (int i = 0; i < len; i++) {
					cache.collectNewEntries(pkgList[i], addedApps);
				}
				break;

			case 2:
				for (int i = 0; i < len; i++) {
					cache.refreshPackage(pkgList[i], addedApps, removedApps, changedApps);
				}
				break;

			case 3:
			case 4:
				for (int i = 0; i < len; i++) {
					cache.collectPackageEntries(pkgList[i], removedApps);
				}
				break;
			}

			while (!addedApps.isEmpty()) {
				AppEntry appEntry = addedApps.removeFirst();
				
				synchronized (cache.appList) {
					cache.appList.addEntry(appEntry, false);
					// While the first load is unfinished, entryMap is kept in step, so
					// LoadAppsTask treats these entries as already known and skips loading their
					// info.
					if (!cache.loaded) {
						cache.entryMap.put(appEntry.componentName, appEntry);
					}
				}

				// A plain CHANGED broadcast (opType 2 without replacing) that yields added entries
				// gets no listener callback here; a replace or a fresh install gets a refresh
				// callback, and external availability gets onAppAvailable.
				if (bReplacing || opType == 1) {
					cache.listener.onAppChangedWithRefresh(appEntry.componentName.flattenToString(), appEntry, false);
				} else if (opType == 5) {
					cache.listener.onAppAvailable(appEntry.componentName.flattenToString(), appEntry);
				}
			}

			while (!removedApps.isEmpty()) {
				AppEntry appEntry = removedApps.removeFirst();
				
				synchronized (cache.appList) {
					cache.appList.apps.remove(appEntry);
					if (!cache.loaded) {
						cache.entryMap.remove(appEntry.componentName);
					}
				}
				// clear icons
				cache.iconCache.removeFromCache(appEntry.componentName);
				
				// As with additions, a plain CHANGED removal gets no listener callback; a replace
				// or an uninstall gets onAppRemovedWithRefresh, and external unavailability gets
				// onAppUnavailable.
				if (bReplacing || opType == 3) {
					cache.listener.onAppRemovedWithRefresh(appEntry.componentName.flattenToString(), appEntry, false);
				} else if (opType == 4) {
					cache.listener.onAppUnavailable(appEntry.componentName.flattenToString(), appEntry);
				}
			}

			while (!changedApps.isEmpty()) {
				AppEntry appEntry = changedApps.removeFirst();
				
				// Changed entries stay in the list, are updated in place, and are always reported
				// through onAppChanged, whether or not the package is being replaced.
				appEntry.update();

				cache.listener.onAppChanged(appEntry.componentName.flattenToString(), appEntry);
			}
        }
	}
}

/*
 * Searches installed launcher activities whose label contains the query, ignoring case, and wraps
 * each match in an ActivityResult. The constructor registers a package-removed receiver right
 * away, so trash must be called later to unregister it. onDeleteRequested records the result being
 * uninstalled, and the receiver drops it from the results once its package is gone. The cancel
 * flag is checked between steps, and a cancelled search returns -1.
 */
package com.oblaren.CommonActivity.LocalSearch.sources;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class AppSearch extends SearchSource {

	public AppSearch(Context context, List dependencies, SearchListener dispatch) {
		super(context, dependencies, dispatch);

		IntentFilter packageRemovedIntentFilter = new IntentFilter();

		packageRemovedIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageRemovedIntentFilter.addDataScheme("package");
		// The "package" data scheme is required because package broadcasts carry package: data
		// URIs; a filter without a scheme would not match them.
		getContext().registerReceiver(receiver, packageRemovedIntentFilter);
	}
	
	/**
	 * The result most recently asked to be deleted; it is the only one the package-removed
	 * receiver checks.
	 */
	ActivityResult selected = null;
	
	/**
	 * 搜索應用程序
	 */
	@Override
	protected int doSearch(String key) {
		int result = 0;
		PackageManager pm = getContext().getPackageManager();
		Intent air = new Intent(Intent.ACTION_MAIN);
		air.addCategory(Intent.CATEGORY_LAUNCHER);

		// This app's own package is skipped in the loop below so the search never lists itself.
		String packageName = getContext().getPackageName();
		
		if(!isNotCancelled()){
			return -1;
		}
		
		List<ResolveInfo> appList = pm.queryIntentActivities(air, 0);
		
		if(!isNotCancelled()){
			return -1;
		}
		
		String keyLower = key.toLowerCase();

		for (ResolveInfo info : appList) {
			ActivityInfo ai = info.activityInfo;
			if(!isNotCancelled()){
				return -1;
			}
			String title = ai.loadLabel(pm).toString();
			String nameLower = ai.loadLabel(pm).toString().toLowerCase();
			if (info.activityInfo.applicationInfo.packageName.equals(packageName)) {
				continue;
			}
			// Matching is a substring test on lower-cased strings, e.g. the label "Photo Editor"
			// matches the key "edit".
			if (nameLower.indexOf(keyLower) >= 0) {
				if(!isNotCancelled()){
					return -1;
				}
				addResult(new ActivityResult(this, getContext(), ai, title));
			}
			if(!isNotCancelled()){
				return -1;
			}
		}

		return result;

	}

	@Override
	public void onDeleteRequested(SearchResult newResult) {
		// Every result of this source is an ActivityResult.
		selected = (ActivityResult) newResult;
	}

	public void trash() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException; the
		// empty catch lets trash be called more than once without failing.
		try{
			getContext().unregisterReceiver(receiver);
		}catch(Exception e){}
	}

	private final BroadcastReceiver receiver = new PackageRemovedReceiver(this);
}

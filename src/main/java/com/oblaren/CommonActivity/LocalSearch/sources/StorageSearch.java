/*
 * Searches external storage for APK files whose name or label contains the query. doSearch returns
 * 0 at once when storage is not mounted. Otherwise it walks the storage root through
 * searchDirectory and ApkFileFilter, which add results as they go, and it returns -1 if the search
 * was cancelled during the walk.
 */
package com.oblaren.CommonActivity.LocalSearch.sources;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;

import java.io.File;
import java.util.List;

public class StorageSearch extends SearchSource{

	protected StorageSearch(Context context, List dependencies, SearchListener dispatch) {
		super(context, dependencies, dispatch);
	}
	
	public void trash(){

	}
	
	public void searchDirectory(File dir, String key) {
		// Returning on cancellation stops the recursion driven by ApkFileFilter from listing any
		// further directories.
		if (dir == null || !dir.isDirectory() || !isNotCancelled()) {
			return;
		}

		// the filter walks into sub-directories and adds matching apk files itself
		dir.list(new ApkFileFilter(this, key));
	}

	@Override
	protected int doSearch(String query) {
		int result = 0;
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return result;
		}
		File dir = Environment.getExternalStorageDirectory();
		SystemClock.currentThreadTimeMillis();
		searchDirectory(dir, query);
		if (!isNotCancelled()) {
			result = -1;
		} else {
			SystemClock.currentThreadTimeMillis();
		}

		return result;
	}

	@Override
	public void onDeleteRequested(SearchResult newResult) {
		// The result is removed only if it no longer exists; otherwise it stays listed.
		if (!newResult.exists()) {
			removeResult(newResult);
		}	
	}
}

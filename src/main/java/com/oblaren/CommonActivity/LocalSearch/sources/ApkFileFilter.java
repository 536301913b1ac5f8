/*
 * Acts as a directory walker for StorageSearch rather than a plain name filter. Each sub-directory
 * is searched through searchDirectory and then rejected, and each .apk file is turned into an
 * ApkResult that is handed to the searcher. The useful output is the searcher's results, not the
 * names this filter accepts.
 */
package com.oblaren.CommonActivity.LocalSearch.sources;

import java.io.File;
import java.io.FilenameFilter;

class ApkFileFilter implements FilenameFilter {

	final StorageSearch searcher;
	final String query;

	ApkFileFilter(StorageSearch searcher, String query) {
		this.searcher = searcher;
		this.query = query;
	}

	@Override
	public boolean accept(File dir, String name) {
		File f = new File(dir, name);

		if (f.isDirectory()) {
			if (!searcher.isNotCancelled()) {
				return false;
			}

			searcher.searchDirectory(f, query);
			return false;
		}

		String name_tmp = name.toLowerCase();

		if (!searcher.isNotCancelled() || !name_tmp.endsWith(".apk")) {
			return false;
		}

		// The extension is cut before matching, e.g. "Maps.APK" with query "map" gives the base
		// name "maps", which matches.
		int temp = name_tmp.lastIndexOf(".apk");
		String s = name_tmp.substring(0, temp);
		boolean isMatch = s.contains(query.toLowerCase());
		ApkResult result = ApkResult.create(searcher, searcher.getContext(),
				f.getAbsolutePath(), query, isMatch);
		if (result != null) {
			searcher.addResult(result);
		}
		return true;
	}
}

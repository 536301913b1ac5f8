/*
 * Keeps an unsorted list of AppEntry objects with a linear search by component name, plus shared
 * comparators for ordering by label, install time and last use.
 */
package com.oblaren.winguo.hybrid3.appcache;

import android.content.ComponentName;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;

public final class AppList {
	/**
	 * Collator for the default locale, created once and shared by label comparisons.
	 */
	static final Collator collator = Collator.getInstance();
	public static final Comparator labelComparator = new LabelComparator();
	public static final Comparator installTimeComparator = new InstallTimeComparator();
	public static final Comparator usageComparator = new UsageComparator();

	public ArrayList<AppEntry> apps;
	
	private static AppEntry findEntry(ArrayList entries, ComponentName name) {
		final int count = entries.size();
		for (int pos = 0; pos < count; ++pos) {
			AppEntry entry = (AppEntry) entries.get(pos);
			if (entry.componentName.equals(name)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Requires a non-empty string, since charAt(0) throws on "", and strips at most one leading
	 * space or no-break space.
	 */
	static String stripLeadingSpace(String str) {
		char leading = str.charAt(0);
		if (leading == ' ' || leading == '\u00A0') {
			str = str.substring(1);
		}
		return str;
	}

	public AppList() {
		apps = new ArrayList<AppEntry>(42);
	}

	public final AppEntry getEntry(ComponentName name) {
		return findEntry(apps, name);
	}

	public final void addEntry(AppEntry entry, boolean unique) {
		// With unique true, an entry whose component is already listed is dropped; with false,
		// duplicates are allowed.
		if (!unique || (findEntry(apps, entry.componentName) == null)) {
			apps.add(entry);
		}
	}

	public final void clear() {
		apps.clear();
	}
}

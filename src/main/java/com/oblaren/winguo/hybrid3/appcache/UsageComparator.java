/*
 * Orders entries most recently used first by descending lastUsedTime, and ties, including two
 * entries at -1, compare equal.
 */
package com.oblaren.winguo.hybrid3.appcache;

import java.util.Comparator;

final class UsageComparator implements Comparator {
	public final int compareUsage(AppEntry a, AppEntry b) {
		return (a.lastUsedTime < b.lastUsedTime) ? 1
				: (a.lastUsedTime > b.lastUsedTime) ? -1 : 0;
	}

	@Override
	public int compare(Object left, Object right) {
		return compareUsage((AppEntry) left, (AppEntry) right);
	}
}

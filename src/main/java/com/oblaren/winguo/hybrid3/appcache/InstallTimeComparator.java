/*
 * Orders entries newest install first: a larger firstInstallTime sorts earlier, so entries with an
 * unknown time of -1 go last.
 */
package com.oblaren.winguo.hybrid3.appcache;

import java.util.Comparator;

final class InstallTimeComparator implements Comparator {
	public final int compareInstallTime(AppEntry a, AppEntry b) {
		return (a.firstInstallTime < b.firstInstallTime) ? 1
				: (a.firstInstallTime > b.firstInstallTime) ? -1 : 0;
	}

	@Override
	public int compare(Object left, Object right) {
		return compareInstallTime((AppEntry) left, (AppEntry) right);
	}
}

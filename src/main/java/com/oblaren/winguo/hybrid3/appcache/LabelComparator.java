package com.oblaren.winguo.hybrid3.appcache;

import java.util.Comparator;

final class LabelComparator implements Comparator {
	public final int compareLabels(AppEntry a, AppEntry b) {
		// Equal labels fall back to the component name for a stable order. Entries without a
		// label sort after labelled ones and compare equal to each other.
		if ((a.state.label != null) && (b.state.label != null)) {
			String aStr = AppList.stripLeadingSpace(a.state.label);
			String bStr = AppList.stripLeadingSpace(b.state.label);

			int result = AppList.collator.compare(aStr, bStr);
			if (result == 0) {
				result = a.componentName.compareTo(b.componentName);
			}
			return result;
		}

		if (a.state.label == null) {
			return (b.state.label == null) ? 0 : 1;
		}
		return -1;
	}

	@Override
	public int compare(Object left, Object right) {
		return compareLabels((AppEntry) left, (AppEntry) right);
	}
}

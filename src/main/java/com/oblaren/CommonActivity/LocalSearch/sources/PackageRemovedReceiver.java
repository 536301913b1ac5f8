/*
 * Broadcast receiver for AppSearch. When a package is removed and a result is selected for
 * deletion, it drops that result once its package is no longer installed.
 */
package com.oblaren.CommonActivity.LocalSearch.sources;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageRemovedReceiver extends BroadcastReceiver {

	final AppSearch owner;

	PackageRemovedReceiver(AppSearch owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (owner.selected != null) {
			// Any removed package triggers the check; if the selected package is still installed,
			// the selection simply stays in place.
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
				if (!owner.selected.exists()) {
					owner.removeResult(owner.selected);
					owner.selected = null;
				}
			}
		}
	}
}

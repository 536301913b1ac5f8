/*
 * Content observer for AudioSearch. On any change it re-checks the selected track, and once the
 * track no longer exists it removes it from the results and clears the selection.
 */
package com.oblaren.CommonActivity.LocalSearch.sources;

import android.database.ContentObserver;
import android.os.Handler;

class MediaChangeObserver extends ContentObserver {
	final AudioSearch owner;
	public MediaChangeObserver(AudioSearch audioSearch, Handler handler) {
		super(handler);
		owner = audioSearch;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		if (owner.selected != null) {
			if (!owner.selected.exists()) {
				owner.removeResult(owner.selected);
				owner.selected = null;
			}
		}
	}
}

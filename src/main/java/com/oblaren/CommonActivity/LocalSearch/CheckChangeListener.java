/*
 * Persists one row's check box state in the adapter's preferences, with the row position as key,
 * committing on each change.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.widget.CompoundButton;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final AppListAdapter adapter;
    int  position;

    CheckChangeListener(AppListAdapter adapter, int position) {
        this.adapter  = adapter;
        this.position = position;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        if (checked) {
	        // commit writes before returning; unchecking row 2, for example, stores "2" = false
	        // through the else branch.
	        adapter.prefs.edit().putBoolean(String.valueOf(position), true).commit();
        } else {
	        adapter.prefs.edit().putBoolean(String.valueOf(position), false).commit();
        }
    }
}

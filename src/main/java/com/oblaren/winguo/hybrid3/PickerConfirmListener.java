/*
 * On the picker's positive button, dismisses the dialog and passes the entries whose selection
 * flag is set, in adapter order, to the callback. No callback fires when the adapter returns no
 * flag array.
 */
package com.oblaren.winguo.hybrid3;

import android.content.DialogInterface;

import com.oblaren.winguo.hybrid3.appcache.AppEntry;

import java.util.ArrayList;

class PickerConfirmListener implements DialogInterface.OnClickListener {
	final AppPickerDialog owner;

	PickerConfirmListener(AppPickerDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface di, int which) {
		di.dismiss();
		boolean[] selected = owner.adapter.getSelected();
		if (selected != null) {
			int count = selected.length;
			ArrayList<AppEntry> appList = new ArrayList<AppEntry>(count);
			for (int i = 0; i < count; i += 1) {
				if (selected[i]) {
					appList.add((AppEntry) owner.adapter.getItem(i));
				}
			}
			owner.callback.onItemsPicked(appList);
		}
	}
}

/*
 * Receives the apps chosen in the picker and the notice that the picker was shown.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.appcache.AppEntry;

import java.util.ArrayList;

public interface PickerCallback {
	void onItemsPicked(ArrayList<AppEntry> selected);

	void onPickerShown();
}

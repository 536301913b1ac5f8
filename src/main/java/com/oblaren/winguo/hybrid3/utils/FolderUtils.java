package com.oblaren.winguo.hybrid3.utils;

import android.view.View;

import com.oblaren.winguo.hybrid3.obj.PrevIconProvider;
import com.oblaren.winguo.hybrid3.obj.ItemInfo;

public class FolderUtils {
	
	/**
	 * Whether drop two cells to create a new folder.
	 */
	public static final boolean acceptCombineNewFolder(View firstView, View secondView) {
		// Both views must be single-cell icons for a new folder to be created.
		return acceptDropInFolder(firstView) && acceptDropInFolder(secondView);
	}

	/**
	 * Whether accept drop in folder
	 */
	public static final boolean acceptDropInFolder(View view) {
		if (view instanceof PrevIconProvider) {
			// A PrevIconProvider view is expected to carry an ItemInfo tag.
			ItemInfo to = (ItemInfo) view.getTag();
			return to.isSingleCell();
		}
		return false;
	}
}

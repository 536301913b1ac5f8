package com.oblaren.winguo.hybrid3.obj;

import android.view.View;

/**
 * One item of a folder: the view that shows it.
 */
public final class FolderItem {
	public final View view;

	public FolderItem(View view) {
		this.view = view;
	}
}

package com.oblaren.winguo.hybrid3.obj;

import android.content.res.TypedArray;

/**
 * A folder (type 1). Its items are stored with its id as their parent folder.
 */
public final class FolderInfo extends ItemInfo {

	public FolderInfo(String title) {
		super(1, 0, "");
		this.title = title;
	}

	public FolderInfo(ShortcutItem item) {
		super(item);
	}

	/**
	 * From the h3Folder attributes: 0 and 1 the cell, 2 and 3 the span, 4 the title.
	 */
	public FolderInfo(TypedArray h3Folder) {
		this(h3Folder.getString(4));
		cellX = h3Folder.getInt(0, 0);
		cellY = h3Folder.getInt(1, 0);
		spanX = h3Folder.getInt(2, 1);
		spanY = h3Folder.getInt(3, 1);
	}
}

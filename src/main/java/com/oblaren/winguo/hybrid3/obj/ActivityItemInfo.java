package com.oblaren.winguo.hybrid3.obj;

import android.content.res.TypedArray;

/**
 * An inner widget of the launcher (type 2, subtype 1); the uri names it.
 */
public final class ActivityItemInfo extends ItemInfo {

	public ActivityItemInfo(String uri) {
		super(2, 1, uri);
	}

	public ActivityItemInfo(TypedArray h3Obj) {
		super(2, 1, h3Obj);
	}

	public ActivityItemInfo(ShortcutItem item) {
		super(item);
	}
}

package com.oblaren.winguo.hybrid3.obj;

import android.content.res.TypedArray;

/**
 * A shortcut (type 0). The subtype tells what it opens: 0 an installed app, 3 and 4 a built-in
 * (fake) app, 301 a recommended app, 4097 a shortcut another app installed.
 */
public class ShortcutInfo extends ItemInfo {

	public ShortcutInfo(ShortcutItem item) {
		super(item);
	}

	public ShortcutInfo(int subType, String uri) {
		super(0, subType, uri);
	}

	ShortcutInfo(int subType, TypedArray h3Obj) {
		super(0, subType, h3Obj);
	}
}

package com.oblaren.winguo.hybrid3.obj;

import android.content.res.TypedArray;

/**
 * Shortcut of a built-in (fake) app: subtype 3 names an entry of the fake-app XML, subtype 4 a
 * bookmark whose title holds its parent entry's uri.
 */
public final class ResourceShortcutInfo extends ShortcutInfo {

	public ResourceShortcutInfo(int subType, String uri, String title) {
		super(subType, uri);
		this.title = title;
	}

	public ResourceShortcutInfo(int subType, String uri, TypedArray h3Obj) {
		super(subType, h3Obj);
		this.uri = uri;
	}

	public ResourceShortcutInfo(int subType, String uri, String title, TypedArray h3Obj) {
		this(subType, uri, h3Obj);
		this.title = title;
	}

	public ResourceShortcutInfo(ShortcutItem item) {
		super(item);
	}
}

package com.oblaren.winguo.hybrid3.obj;

import android.content.res.TypedArray;

/**
 * Shortcut of an installed app (subtype 0); the uri is the flattened component name.
 */
public final class AppShortcutInfo extends ShortcutInfo {

	public AppShortcutInfo(String uri) {
		super(0, uri);
	}

	public AppShortcutInfo(String uri, TypedArray h3Obj) {
		super(0, h3Obj);
		this.uri = uri;
	}

	public AppShortcutInfo(ShortcutItem item) {
		super(item);
	}
}

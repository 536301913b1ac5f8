package com.oblaren.winguo.hybrid3.obj;

/**
 * Shortcut that another app installed (subtype 4097): the uri is the flattened component it
 * opens, the title its label.
 */
public final class UriShortcutInfo extends ShortcutInfo {

	public UriShortcutInfo(String uri, String title) {
		super(4097, uri);
		this.title = title;
	}

	public UriShortcutInfo(ShortcutItem item) {
		super(item);
	}
}

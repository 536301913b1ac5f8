/*
 * Shortcut info of fixed type 301 built from a URI, optionally placed on the grid from attributes.
 */
package com.oblaren.winguo.hybrid3.obj;

import android.content.res.TypedArray;

public final class PresetItem extends ShortcutInfo {
	
	public PresetItem (ShortcutItem item) {
		super(item);
	}

	public PresetItem (String uri, TypedArray attrs) {
		this(uri);
		
		// Unset attributes default to cell 0,0 with a 1x1 span.
		cellX = attrs.getInt(2, 0);
		cellY = attrs.getInt(3, 0);
		spanX = attrs.getInt(4, 1);
		spanY = attrs.getInt(5, 1);
	}	

	public PresetItem (String uri) {
		super(301, uri);
	}
	
}

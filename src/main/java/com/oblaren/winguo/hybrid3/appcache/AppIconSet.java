/*
 * Mutable holder for an app's label, plain icon and themed icon, all null until the cache fills
 * them.
 */
package com.oblaren.winguo.hybrid3.appcache;

import android.graphics.drawable.Drawable;

public final class AppIconSet {
	public String label;
	public Drawable icon;
	public Drawable themeIcon;
	
	public AppIconSet() {
		label = null;
		icon = null;
		themeIcon = null;
	}
}

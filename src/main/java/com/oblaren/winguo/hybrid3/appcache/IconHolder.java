/*
 * Holds a cached icon, its bitmap holder and a label for an AppIconCache; trash releases all
 * three.
 */
package com.oblaren.winguo.hybrid3.appcache;

import android.graphics.drawable.Drawable;

import com.oblaren.gfc.HyperUtils.image.BitmapDrawableHolder;

final class IconHolder {
	final AppIconCache owner;

	Drawable icon;
	BitmapDrawableHolder iconHolder;
	public String label;

	IconHolder(AppIconCache owner) {
		this.owner = owner;

		icon = null;
		iconHolder = null;
		label = null;
	}

	public void trash() {
		if (icon != null) {
			// Clearing the callback stops the drawable from holding a reference to the view it was
			// last drawn in.
			icon.setCallback(null);
			icon = null;
		}

		if (iconHolder != null) {
			iconHolder.trash();
			iconHolder = null;
		}

		label = null;
	}
}

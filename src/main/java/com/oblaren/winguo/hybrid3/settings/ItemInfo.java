/*
 * Holds one panel entry's label, icon name, drawable, and parsed action type and target.
 */
package com.oblaren.winguo.hybrid3.settings;

import android.graphics.drawable.Drawable;

public class ItemInfo {
	String label;
	String iconName;
	String type;
	String action;
	Drawable icon;
}

/*
 * Holds one theme color looked up by name through ThemeResources, read once when built and again
 * on each reload call, and returned by get.
 */
package com.oblaren.gfc.theme;

import android.content.Context;

public class ColorResource extends ThemedResource {
	private int colorValue = 0;

	public ColorResource(Context context, String name) {
		super(context, "color", name);
		reload();
	}

	public final int get() {
		return colorValue;
	}

	public final void reload() {
		colorValue = ThemeResources.getInstance().getColor(getName());
	}
}

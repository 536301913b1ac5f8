/*
 * Base for named drawable resources; subclasses decide through isNull whether anything is held.
 */
package com.oblaren.gfc.theme;

import android.content.Context;

public abstract class DrawableResource extends ThemedResource {
	protected DrawableResource(Context context, String name) {
		super(context, "drawable", name);
	}

	public abstract boolean isNull();
}

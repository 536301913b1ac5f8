/*
 * Drives drawable loading for subclasses: reload releases the held drawable, then loads a new one
 * and stores it, and getDrawable reloads until a cached drawable is found or nothing is held.
 */
package com.oblaren.gfc.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

public abstract class ReloadableDrawableResource extends DrawableResource {
	private final boolean useCache;

	public ReloadableDrawableResource(Context context, String name, boolean useCache) {
		super(context, name);
		this.useCache = useCache;
	}

	protected abstract Drawable loadDrawable(boolean useCache);
	protected abstract boolean storeDrawable(Drawable d);
	protected abstract void releaseDrawable();
	protected abstract Drawable getCachedDrawable();

	public final Drawable getDrawable() {
		Drawable ret = null;
		// Loops because a stored drawable can vanish from the cache; a load that returns null
		// leaves isNull true and ends the loop with null.
		while (!isNull()) {
			ret = getCachedDrawable();
			if (ret != null) {
				break;
			}
			reload();
		}
		return ret;
	}

	public final void reload() {
		releaseDrawable();
		storeDrawable(loadDrawable(useCache));
	}

	@Override
	public final void trash() {
		super.trash();
		releaseDrawable();
	}
}

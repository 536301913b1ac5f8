/*
 * Keeps its drawable only through a weak reference, so the drawable may be collected and later
 * reloaded by getDrawable; both constructors load it at once, with useCache true by default.
 */
package com.oblaren.gfc.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

public class WeakDrawableResource extends ReloadableDrawableResource {
	private WeakReference drawableRef = null;

	public WeakDrawableResource(Context context, String name) {
		this(context, name, true);
	}

	public WeakDrawableResource(Context context, String name, boolean useCache) {
		super(context, name, useCache);
		reload();
	}

	@Override
	protected Drawable loadDrawable(boolean useCache) {
		// The useCache flag is passed on as the fallback flag, so true lets a drawable missing
		// from the theme package come from the app's own package.
		return ThemeResources.getInstance().getDrawableWithFallback(getName(), useCache);
	}

	@Override
	protected final boolean storeDrawable(Drawable d) {
		if (d == null) {
			return false;
		}
		drawableRef = new WeakReference(d);
		return true;
	}

	@Override
	protected final void releaseDrawable() {
		if (drawableRef != null) {
			final Drawable d = (Drawable)(drawableRef.get());
			if (d != null) {
				// Clears the drawable's callback before the reference is dropped.
				d.setCallback(null);
			}
			drawableRef = null;
		}
	}

	@Override
	protected final Drawable getCachedDrawable() {
		return (drawableRef == null) ? null : (Drawable)(drawableRef.get());
	}

	@Override
	public boolean isNull() {
		return drawableRef == null;
	}
}

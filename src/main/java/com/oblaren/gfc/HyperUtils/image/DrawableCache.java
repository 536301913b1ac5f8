package com.oblaren.gfc.HyperUtils.image;

import android.graphics.drawable.Drawable;

import java.util.HashMap;

public final class DrawableCache {
	private final HashMap<String, Drawable> mDrawables = new HashMap<String, Drawable>();

	public DrawableCache() {
	}

	public final synchronized Drawable get(String key) {
		return mDrawables.get(key);
	}

	public final synchronized void add(String key, Drawable drawable) {
		mDrawables.put(key, drawable);
	}

	public final synchronized void clear() {
		mDrawables.clear();
	}
}

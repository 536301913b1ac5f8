package com.oblaren.gfc.HyperUtils.image;

import java.util.HashMap;

/**
 * BitmapDrawableHolders by key. A holder that has been trashed since it was added is dropped on
 * lookup.
 */
public final class BitmapCache {
	private final HashMap<String, BitmapDrawableHolder> mHolders = new HashMap<String, BitmapDrawableHolder>();

	public BitmapCache() {
	}

	public final synchronized BitmapDrawableHolder get(String key) {
		final BitmapDrawableHolder holder = mHolders.get(key);
		if (holder != null && holder.get() == null) {
			mHolders.remove(key);
			return null;
		}
		return holder;
	}

	public final synchronized void add(String key, BitmapDrawableHolder holder) {
		mHolders.put(key, holder);
	}

	/**
	 * Forgets every holder without trashing it: views may still show them.
	 */
	public final synchronized void clear() {
		mHolders.clear();
	}
}

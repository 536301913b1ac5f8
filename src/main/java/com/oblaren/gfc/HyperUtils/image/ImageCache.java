package com.oblaren.gfc.HyperUtils.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded bitmaps kept in memory by key, up to a share of the heap; the least recently used go
 * first. A bitmap taken from here is shared: holders made from it leave it to the cache.
 */
public final class ImageCache {
	private final LruCache<String, Bitmap> mCache;

	/**
	 * @param memFraction share of the VM's maximum heap that the cache may fill (0.25f = a quarter)
	 */
	public ImageCache(float memFraction) {
		final int maxBytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() * memFraction);
		mCache = new BitmapLruCache(Math.max(1, maxBytes));
	}

	final Bitmap get(String key) {
		final Bitmap bitmap = mCache.get(key);
		if (bitmap != null && bitmap.isRecycled()) {
			mCache.remove(key);
			return null;
		}
		return bitmap;
	}

	final void add(String key, Bitmap bitmap) {
		if (bitmap != null) {
			mCache.put(key, bitmap);
		}
	}

	public final void clear() {
		mCache.evictAll();
	}

	private static final class BitmapLruCache extends LruCache<String, Bitmap> {
		BitmapLruCache(int maxBytes) {
			super(maxBytes);
		}

		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return Math.max(1, bitmap.getByteCount());
		}
	}
}

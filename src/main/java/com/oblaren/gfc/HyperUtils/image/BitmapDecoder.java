package com.oblaren.gfc.HyperUtils.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images scaled down by a power of two so that they are no smaller than the requested
 * size, which keeps large images from filling the heap. With a cache, the same image at the same
 * size and config is decoded once. Each method returns null when there is nothing to decode.
 */
public final class BitmapDecoder {
	private BitmapDecoder() {
	}

	/**
	 * @return the largest power of two by which the image (its size in options.outWidth and
	 * outHeight) can be divided with both sides staying at least the requested ones; 1 when the
	 * image is not larger than requested
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight,
			Bitmap.Config config, ImageCache cache) {
		if (path == null) {
			return null;
		}
		final String key = cacheKey("file:" + path, reqWidth, reqHeight, config);
		Bitmap bitmap = fromCache(cache, key);
		if (bitmap == null) {
			final BitmapFactory.Options options = boundsOptions();
			BitmapFactory.decodeFile(path, options);
			prepareDecode(options, reqWidth, reqHeight, config);
			bitmap = BitmapFactory.decodeFile(path, options);
			toCache(cache, key, bitmap);
		}
		return bitmap;
	}

	/**
	 * Decodes a drawable resource, scaled for the screen density as Resources does.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight,
			Bitmap.Config config, ImageCache cache) {
		if (resId == 0) {
			return null;
		}
		final String key = cacheKey("res:" + res.hashCode() + ":" + resId, reqWidth, reqHeight, config);
		Bitmap bitmap = fromCache(cache, key);
		if (bitmap == null) {
			final BitmapFactory.Options options = boundsOptions();
			BitmapFactory.decodeResource(res, resId, options);
			prepareDecode(options, reqWidth, reqHeight, config);
			bitmap = BitmapFactory.decodeResource(res, resId, options);
			toCache(cache, key, bitmap);
		}
		return bitmap;
	}

	/**
	 * Decodes the resource's raw bytes, at the image's own pixel size (no density scaling).
	 */
	public static Bitmap decodeSampledBitmapFromResourceStream(Resources res, int resId, int reqWidth, int reqHeight,
			Bitmap.Config config, ImageCache cache) {
		if (resId == 0) {
			return null;
		}
		final String key = cacheKey("raw:" + res.hashCode() + ":" + resId, reqWidth, reqHeight, config);
		Bitmap bitmap = fromCache(cache, key);
		if (bitmap == null) {
			try {
				final BitmapFactory.Options options = boundsOptions();
				decodeStream(res, resId, options);
				prepareDecode(options, reqWidth, reqHeight, config);
				bitmap = decodeStream(res, resId, options);
			} catch (Resources.NotFoundException e) {
				bitmap = null;
			}
			toCache(cache, key, bitmap);
		}
		return bitmap;
	}

	private static Bitmap decodeStream(Resources res, int resId, BitmapFactory.Options options) {
		final InputStream in = res.openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	private static BitmapFactory.Options boundsOptions() {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		return options;
	}

	private static void prepareDecode(BitmapFactory.Options options, int reqWidth, int reqHeight, Bitmap.Config config) {
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inPreferredConfig = config;
		options.inJustDecodeBounds = false;
	}

	static String cacheKey(String source, int reqWidth, int reqHeight, Bitmap.Config config) {
		return source + "_" + reqWidth + "_" + reqHeight + "_" + config;
	}

	private static Bitmap fromCache(ImageCache cache, String key) {
		return cache == null ? null : cache.get(key);
	}

	private static void toCache(ImageCache cache, String key, Bitmap bitmap) {
		if (cache != null) {
			cache.add(key, bitmap);
		}
	}
}

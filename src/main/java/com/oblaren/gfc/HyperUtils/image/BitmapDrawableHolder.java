package com.oblaren.gfc.HyperUtils.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;

/**
 * Holds a BitmapDrawable until trash(), which recycles its bitmap; get() is null from then on. A
 * bitmap that came out of an ImageCache belongs to the cache and is only let go.
 */
public final class BitmapDrawableHolder {
	private BitmapDrawable mDrawable;
	private final boolean mShared;

	public BitmapDrawableHolder(Resources res, Bitmap bitmap) {
		this(new BitmapDrawable(res, bitmap), false);
	}

	public BitmapDrawableHolder(BitmapDrawable drawable) {
		this(drawable, false);
	}

	private BitmapDrawableHolder(BitmapDrawable drawable, boolean shared) {
		mDrawable = drawable;
		mShared = shared;
	}

	/**
	 * @return the drawable, or null once trashed
	 */
	public final BitmapDrawable get() {
		return mDrawable;
	}

	public final void trash() {
		final BitmapDrawable drawable = mDrawable;
		mDrawable = null;
		if (drawable != null && !mShared) {
			final Bitmap bitmap = drawable.getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * The drawable of that name in the context's package, decoded to at least width x height.
	 * @return null when there is no such image
	 */
	public static BitmapDrawableHolder createFromResource(Context context, String name, int width, int height,
			Bitmap.Config config, ImageCache cache) {
		return createFromResource(context, GBResourceUtils.getResID(context, "drawable", name), width, height,
				config, cache);
	}

	public static BitmapDrawableHolder createFromResource(Context context, int resId, int width, int height,
			Bitmap.Config config, ImageCache cache) {
		final Resources res = context.getResources();
		return wrap(res, BitmapDecoder.decodeSampledBitmapFromResource(res, resId, width, height, config, cache),
				cache != null);
	}

	public static BitmapDrawableHolder createFromFile(Context context, String path, int width, int height,
			Bitmap.Config config, ImageCache cache) {
		return wrap(context.getResources(),
				BitmapDecoder.decodeSampledBitmapFromFile(path, width, height, config, cache), cache != null);
	}

	private static BitmapDrawableHolder wrap(Resources res, Bitmap bitmap, boolean shared) {
		return bitmap == null ? null : new BitmapDrawableHolder(new BitmapDrawable(res, bitmap), shared);
	}
}

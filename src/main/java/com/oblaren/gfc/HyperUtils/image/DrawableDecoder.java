package com.oblaren.gfc.HyperUtils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;

public final class DrawableDecoder {
	private DrawableDecoder() {
	}

	/**
	 * The drawable of that name (image or XML) in the context's package; null when there is none.
	 */
	public static Drawable createFromResource(Context context, String name) {
		final int resId = GBResourceUtils.getResID(context, "drawable", name);
		return resId == 0 ? null : context.getResources().getDrawable(resId);
	}

	/**
	 * An image file as a drawable; a .9.png keeps its stretchable areas. Null when the file is
	 * missing or not an image.
	 */
	public static Drawable createFromFile(Context context, String path) {
		final Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		return bitmap == null ? null : NinePatchUtils.getNinePatchDrawable(context, bitmap);
	}
}

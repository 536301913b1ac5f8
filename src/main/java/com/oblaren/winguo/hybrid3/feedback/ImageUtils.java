package com.oblaren.winguo.hybrid3.feedback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmaps of the feedback screens, decoded from the app's image resources. Both return null when
 * the resource is not an image or memory runs out.
 */
final class ImageUtils
{
	private ImageUtils()
	{
	}

	/** The resource decoded at its density, as the history avatars need. */
	static Bitmap decodeBitmap(Context context, int resId)
	{
		try {
			return BitmapFactory.decodeResource(context.getResources(), resId);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** The resource's file read as it is, unscaled, for the figures of the feedback screen and popup. */
	static Bitmap loadBitmap(Context context, int resId)
	{
		InputStream in = null;
		try {
			in = context.getResources().openRawResource(resId);
			return BitmapFactory.decodeStream(in);
		} catch (OutOfMemoryError e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}

package com.oblaren.gfc.HyperUtils.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public final class NinePatchUtils {
	/**
	 * Colour of each region in a chunk made here: none, the region is drawn from the bitmap.
	 */
	private static final int NO_COLOR = 0x00000001;

	private NinePatchUtils() {
	}

	/**
	 * A stretchable drawable for the bitmap: a compiled nine-patch (decoded from resources) keeps
	 * its chunk; an uncompiled .9.png (a theme file) gets one from the black marks of its top and
	 * left one-pixel border, which is cut off. Any other bitmap is drawn as it is.
	 */
	public static Drawable getNinePatchDrawable(Context context, Bitmap bitmap) {
		final Resources res = context.getResources();
		final byte[] chunk = bitmap.getNinePatchChunk();
		if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
			return new NinePatchDrawable(res, bitmap, chunk, new Rect(), null);
		}

		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		if (width < 3 || height < 3) {
			return new BitmapDrawable(res, bitmap);
		}
		final int[] xDivs = readMarks(bitmap, width, true);
		final int[] yDivs = readMarks(bitmap, height, false);
		if (xDivs == null || yDivs == null) {
			return new BitmapDrawable(res, bitmap);
		}
		final Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, width - 2, height - 2);
		return new NinePatchDrawable(res, content, buildChunk(xDivs, yDivs), new Rect(), null);
	}

	/**
	 * Stretch ranges marked along the top row (or left column), in content coordinates
	 * (start inclusive, end exclusive). Null when the border holds anything other than opaque
	 * black and transparent pixels, or no mark: then the bitmap is no nine-patch.
	 */
	private static int[] readMarks(Bitmap bitmap, int length, boolean horizontal) {
		final ArrayList<Integer> divs = new ArrayList<Integer>();
		boolean inMark = false;
		for (int i = 1; i < length - 1; i++) {
			final int pixel = horizontal ? bitmap.getPixel(i, 0) : bitmap.getPixel(0, i);
			final boolean black = pixel == Color.BLACK;
			if (!black && Color.alpha(pixel) != 0) {
				return null;
			}
			if (black != inMark) {
				divs.add(i - 1);
				inMark = black;
			}
		}
		if (inMark) {
			divs.add(length - 2);
		}
		if (divs.isEmpty()) {
			return null;
		}
		final int[] result = new int[divs.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = divs.get(i);
		}
		return result;
	}

	/**
	 * The serialized Res_png_9patch that NinePatch reads: a flag byte, the div and colour counts,
	 * two offsets and four paddings and a colour offset (left zero), then the divs and colours.
	 */
	private static byte[] buildChunk(int[] xDivs, int[] yDivs) {
		final int colors = (xDivs.length + 1) * (yDivs.length + 1);
		final ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + colors))
				.order(ByteOrder.nativeOrder());
		buffer.put((byte) 1);
		buffer.put((byte) xDivs.length);
		buffer.put((byte) yDivs.length);
		buffer.put((byte) colors);
		for (int i = 0; i < 7; i++) {
			buffer.putInt(0);
		}
		for (int div : xDivs) {
			buffer.putInt(div);
		}
		for (int div : yDivs) {
			buffer.putInt(div);
		}
		for (int i = 0; i < colors; i++) {
			buffer.putInt(NO_COLOR);
		}
		return buffer.array();
	}
}

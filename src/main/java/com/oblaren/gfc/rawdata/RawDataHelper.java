package com.oblaren.gfc.rawdata;

import android.content.Context;
import android.content.res.Resources;

import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bytes of a res/raw resource looked up by name (engine dictionaries and the like).
 */
public final class RawDataHelper {
	private RawDataHelper() {
	}

	/**
	 * @return the whole resource, or null when there is none by that name or it can't be read
	 */
	public static byte[] getRawData(Context context, String name) {
		final int resId = GBResourceUtils.getResID(context, "raw", name);
		if (resId == 0) {
			return null;
		}
		InputStream in = null;
		try {
			in = context.getResources().openRawResource(resId);
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} catch (Resources.NotFoundException e) {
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

package com.oblaren.gfc.GBMiscUtils.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Looks resources up by name in the package of the given context (a theme package's context
 * gives that package's resources). A name with nothing behind it gives 0, "", null or the
 * caller's default; nothing here throws for a missing resource.
 */
public final class GBResourceUtils {
	private GBResourceUtils() {
	}

	/**
	 * @return the resource id, or 0 when the package has no resource of that type and name
	 */
	public static int getResID(Context context, String type, String name) {
		if (name == null || name.length() == 0) {
			return 0;
		}
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String getString(Context context, String name) {
		return getString(context, getResID(context, "string", name));
	}

	public static String getString(Context context, int resId) {
		try {
			return context.getResources().getString(resId);
		} catch (Resources.NotFoundException e) {
			return "";
		}
	}

	/**
	 * A dimen in pixels; a unitless value stored under the dimen type (a scale) is returned as
	 * it is.
	 */
	public static float getDimension(Context context, String name, float defValue) {
		final int id = getResID(context, "dimen", name);
		if (id == 0) {
			return defValue;
		}
		final TypedValue value = new TypedValue();
		context.getResources().getValue(id, value, true);
		switch (value.type) {
		case TypedValue.TYPE_DIMENSION:
			return value.getDimension(context.getResources().getDisplayMetrics());
		case TypedValue.TYPE_FLOAT:
			return value.getFloat();
		default:
			if (value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
				return value.data;
			}
			return defValue;
		}
	}

	public static int getDimensionPixel(Context context, String name, int defValue) {
		final int id = getResID(context, "dimen", name);
		return id == 0 ? defValue : context.getResources().getDimensionPixelSize(id);
	}

	/**
	 * @return the colour, or 0 (transparent) when there is none by that name
	 */
	public static int getColor(Context context, String name) {
		final int id = getResID(context, "color", name);
		return id == 0 ? 0 : context.getResources().getColor(id);
	}

	public static Drawable getDrawable(Context context, String name) {
		final int id = getResID(context, "drawable", name);
		return id == 0 ? null : context.getResources().getDrawable(id);
	}
}

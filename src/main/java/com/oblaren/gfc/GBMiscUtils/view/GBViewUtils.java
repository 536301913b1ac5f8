package com.oblaren.gfc.GBMiscUtils.view;

import android.graphics.Rect;
import android.view.View;

public final class GBViewUtils {
	private GBViewUtils() {
	}

	/**
	 * The view's bounds in screen coordinates.
	 */
	public static Rect getGlobalRectOnScreen(View view) {
		final int[] location = new int[2];
		view.getLocationOnScreen(location);
		return new Rect(location[0], location[1],
				location[0] + view.getWidth(), location[1] + view.getHeight());
	}
}

package com.oblaren.gfc.GBMiscUtils.config;

import android.content.Context;
import android.view.ViewConfiguration;

public final class GBHWConfig {
	private GBHWConfig() {
	}

	/**
	 * Distance in pixels that a touch may travel from its down point and still count as a tap;
	 * beyond it the move is a fling or a stroke. The system's touch slop for this screen.
	 */
	public static float getShortFlingDistance(Context context) {
		return ViewConfiguration.get(context).getScaledTouchSlop();
	}
}

/*
 * Callback given a Rect; SearchOverlay passes it to TrailView.setLayoutListener.
 */
package com.oblaren.winguo.hybrid3.overlay;

import android.graphics.Rect;

public interface RectListener {
	public void onRectChanged(Rect bounds);
}

/*
 * Holds the background drawable and a bounds rectangle for BlurTextView's own drawing.
 */
package com.oblaren.winguo.hybrid3.settings;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

class DrawableHolder {
	Drawable drawable;
	final Rect bounds = new Rect();
}

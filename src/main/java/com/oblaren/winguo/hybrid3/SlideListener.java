/*
 * Callbacks for a slide panel opening or closing and animating.
 */
package com.oblaren.winguo.hybrid3;

public interface SlideListener {
	void onSlideOpenChanged(boolean isOpen);
	void onSlideAnimating(boolean animating);
}

package com.oblaren.winguo.hybrid3.carousel;

import android.view.MotionEvent;

/**
 * A page effect of the 3D all-apps panel: it places the host's pages in its page container and turns
 * a drag on them into a page switch.
 */
public interface TouchEffect {
	/** Puts the host's pages (and any scenery) into the page container, the current page in front. */
	void init();

	/** Whether a drag or its settling animation is still going on. */
	boolean isRotating();

	boolean onTouchDown(MotionEvent event);

	boolean onTouchMove(MotionEvent event);

	boolean onTouchUp(MotionEvent event);
}

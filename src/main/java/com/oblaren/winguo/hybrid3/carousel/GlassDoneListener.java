/*
 * Runs when the glass orbit stops: after a page change it makes host.targetPage the front page,
 * clears it to -1 and resets the camera angles at the current distance; otherwise it does nothing.
 */
package com.oblaren.winguo.hybrid3.carousel;

import org.cocos2d.actions.base.Action;
import org.cocos2d.actions.base.ActionListener;

class GlassDoneListener implements ActionListener {
	final GlassCarousel c;
	final boolean snap;

	GlassDoneListener(GlassCarousel host, boolean snap) {
		this.c = host;
		this.snap = snap;
	}

	// Do not reset camera rotation before the animation stops
	@Override
	public void onStopped(Action action) {
		if (snap) {
			if (c.host.targetPage != -1) {
				c.snapToItem(c.host.targetPage, false);
				c.host.targetPage = -1;
			}
			c.resetCamera(false);
		}
	}
}

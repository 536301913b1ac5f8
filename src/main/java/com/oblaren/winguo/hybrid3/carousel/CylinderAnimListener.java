/*
 * Progress callback for the cylinder's snap orbit: on every progress report past 30% it gives each
 * cube a fresh pulse action from createPulseAction.
 */
package com.oblaren.winguo.hybrid3.carousel;

import org.cocos2d.actions.interval.ProgressListener;

class CylinderAnimListener implements ProgressListener {
	final CylinderCarousel carousel;

	CylinderAnimListener(CylinderCarousel host) {
		this.carousel = host;
	}

	@Override
	public void onProgress(float progress) {
		if (progress > 0.3) {
			for (min3d.c.a item : carousel.items) {
				item.a(carousel.createPulseAction());
			}
		}
	}
}

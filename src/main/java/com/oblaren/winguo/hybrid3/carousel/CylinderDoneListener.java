/*
 * When the cylinder's snap orbit stops, commits host.targetPage as currentPage, clears it to -1
 * and pulls that page to the front with showOnlyItem; with no target set, nothing changes.
 */
package com.oblaren.winguo.hybrid3.carousel;

import org.cocos2d.actions.base.Action;
import org.cocos2d.actions.base.ActionListener;

class CylinderDoneListener implements ActionListener {
	final CylinderCarousel carousel;

	CylinderDoneListener(CylinderCarousel host) {
		this.carousel = host;
	}

	@Override
	public void onStopped(Action action) {
		if (carousel.host.targetPage != -1) {
			carousel.host.currentPage = carousel.host.targetPage;
			carousel.host.targetPage = -1;
			carousel.showOnlyItem(carousel.host.currentPage);
		}
	}
}

package com.oblaren.winguo.hybrid3.carousel;

class CylinderAnimListener implements org.cocos2d.a.c.l {
	final CylinderCarousel carousel;

	CylinderAnimListener(CylinderCarousel host) {
		this.carousel = host;
	}

	@Override
	public void i(float progress) {
		if (progress > 0.3) {
			for (min3d.c.a item : carousel.items) {
				item.a(carousel.createPulseAction());
			}
		}
	}
}

package com.oblaren.winguo.hybrid3.carousel;

class CylinderDoneListener implements org.cocos2d.a.a.b {
	final CylinderCarousel carousel;

	CylinderDoneListener(CylinderCarousel host) {
		this.carousel = host;
	}

	@Override
	public void a(org.cocos2d.a.a.a action) {
		if (carousel.host.targetPage != -1) {
			carousel.host.currentPage = carousel.host.targetPage;
			carousel.host.targetPage = -1;
			carousel.showOnlyItem(carousel.host.currentPage);
		}
	}
}

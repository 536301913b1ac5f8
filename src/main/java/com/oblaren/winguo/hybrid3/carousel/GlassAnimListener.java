package com.oblaren.winguo.hybrid3.carousel;

class GlassAnimListener implements org.cocos2d.a.c.l {
	final GlassCarousel carousel;

	GlassAnimListener(GlassCarousel host) {
		this.carousel = host;
	}

	@Override
	public void i(float progress) {
		// backAction is started only inside the 60–70% progress window, and only while
		// backAction.e() is null.
		if (progress > 0.6f && progress < 0.7f
				&& carousel.backAction.e() == null) {
			carousel.plane.a(carousel.backAction);
		}
	}
}

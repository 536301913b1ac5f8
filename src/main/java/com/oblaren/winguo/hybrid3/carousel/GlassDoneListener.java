package com.oblaren.winguo.hybrid3.carousel;

class GlassDoneListener implements org.cocos2d.a.a.b {
	final GlassCarousel c;
	final boolean snap;

	GlassDoneListener(GlassCarousel host, boolean snap) {
		this.c = host;
		this.snap = snap;
	}

	// Do not reset camera rotation before the animation stops
	@Override
	public void a(org.cocos2d.a.a.a action) {
		// Only fling releases commit the target and zero the angle; a spring-back ends at 0 by
		// itself.
		if (snap) {
			if (c.host.targetPage != -1) {
				c.snapToItem(c.host.targetPage, false);
				c.host.targetPage = -1;
			}
			c.resetCamera(false);
		}
	}
}

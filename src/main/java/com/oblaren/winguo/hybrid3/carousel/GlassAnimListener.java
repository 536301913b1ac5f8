package com.oblaren.winguo.hybrid3.carousel;

import org.cocos2d.actions.interval.ProgressListener;

class GlassAnimListener implements ProgressListener {
	final GlassCarousel carousel;

	GlassAnimListener(GlassCarousel host) {
		this.carousel = host;
	}

	@Override
	public void onProgress(float progress) {
		// backAction is started only inside the 60–70% progress window, and only while
		// backAction.getTarget() is null.
		if (progress > 0.6f && progress < 0.7f
				&& carousel.backAction.getTarget() == null) {
			carousel.plane.a(carousel.backAction);
		}
	}
}

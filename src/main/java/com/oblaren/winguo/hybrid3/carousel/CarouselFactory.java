/*
 * Maps an effect name to a TouchEffect bound to the given host: "normal", "glass", "cylinder" and
 * "cross" each get their own class, and any other name, including null, falls back to
 * GlassCarousel.
 */
package com.oblaren.winguo.hybrid3.carousel;

import com.oblaren.winguo.hybrid3.allapps.AllAppsView;

public class CarouselFactory {
	public static TouchEffect create(String uid, AllAppsView host) {
		TouchEffect effect = null;

		if ("normal".equals(uid)) {
			effect = new SwipePager(host);
		} else if ("glass".equals(uid)) {
			effect = new GlassCarousel(host);
		} else if ("cylinder".equals(uid)) {
			effect = new CylinderCarousel(host);
		} else if ("cross".equals(uid)) {
			effect = new PageFlipEffect(host);
		}

		if (effect == null) {
			effect = new GlassCarousel(host);
		}
		return effect;
	}
}

package com.oblaren.winguo.hybrid3;

import android.view.animation.AnimationSet;

/**
 * The delete zone's show and hide animations: one shared interpolator, and like
 * FixedTranslateAnimation it moves the drawing only, never the view bounds.
 */
class ZoneAnimationSet extends AnimationSet {
	ZoneAnimationSet() {
		super(true);
	}

	@Override
	public boolean willChangeBounds() {
		return false;
	}
}

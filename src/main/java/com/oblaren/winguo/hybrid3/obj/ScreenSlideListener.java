package com.oblaren.winguo.hybrid3.obj;

/**
 * A view told when its screen slides into or out of sight.
 */
public interface ScreenSlideListener {

	void onScreenSlidingIn();

	void onScreenSlidingOut();
}

package com.oblaren.winguo.hybrid3;

/**
 * shown carries the delete zone's new state: true as it is shown, false once its hide animation
 * ends.
 */
public interface StateListener {
	void onStateChanged(boolean shown);
}

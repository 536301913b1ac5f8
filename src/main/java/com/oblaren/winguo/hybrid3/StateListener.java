package com.oblaren.winguo.hybrid3;

/**
 * idle carries the new state; true means idle.
 */
public interface StateListener {
	void onStateChanged(boolean idle);
}

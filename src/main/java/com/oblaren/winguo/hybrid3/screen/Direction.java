package com.oblaren.winguo.hybrid3.screen;

/**
 * Navigates to a direction.
 */
enum Direction {
	/**
	 * Leftwards
	 */
	left,

	/**
	 * Rightwards
	 */
	right,

	/**
	 * Upwards
	 */
	up,

	/**
	 * Downwards
	 */
	down
}

/*
 * Holds per-child layout settings tied to a layout spec: size, weight, offset, padding and flags,
 * all starting at zero.
 */
package com.oblaren.winguo.hybrid3.screen;

class CellLayoutParams {
	final CellLayoutSpec grid;

	int weight;
	int width, height;

	// Defaults to (0, 0).
	int offsetX, offsetY;

	int paddingLeft, paddingRight;
	int paddingTop, paddingBottom;

	int flags;

	CellLayoutParams(CellLayoutSpec grid) {
		this.grid = grid;

		width = 0;
		height = 0;
		offsetX = 0;
		offsetY = 0;
		weight = 0;

		paddingLeft = 0;
		paddingRight = 0;
		paddingTop = 0;
		paddingBottom = 0;

		flags = 0;
	}
}

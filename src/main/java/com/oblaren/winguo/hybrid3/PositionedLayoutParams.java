package com.oblaren.winguo.hybrid3;

import android.widget.FrameLayout;

/**
 * Layout parameters with an optional custom position.
 */
public class PositionedLayoutParams extends FrameLayout.LayoutParams {
	/**
	 * Custom position of a view
	 */
	public int x, y;

	/**
	 * Tell layouter to use custom position
	 */
	public boolean customPosition = false;

	/**
	 * Constructs new layout parameters
	 * 
	 * @param width
	 *            Define view width
	 * @param height
	 *            Define view height
	 */
	public PositionedLayoutParams(int width, int height) {
		// customPosition starts false. x and y matter only once it is set.
		super(width, height);
	}
}

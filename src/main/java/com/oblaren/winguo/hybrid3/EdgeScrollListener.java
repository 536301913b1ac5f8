package com.oblaren.winguo.hybrid3;

/**
 * Listener for edge scroll events from the drag controller.
 */
public interface EdgeScrollListener {
	/**
	 * edge is 0 for the left edge, 1 for the right edge and 2 for the delete zone direction.
	 */
	public void onEdgeScrollStart(int edge);
	public void onEdgeScrollEnd(int edge);
}

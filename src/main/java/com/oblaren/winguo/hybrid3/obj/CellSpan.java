package com.oblaren.winguo.hybrid3.obj;

/**
 * Cell position and size of a dragged item.
 */
public final class CellSpan {
	public int cellX;
	public int cellY;
	public int spanX;
}

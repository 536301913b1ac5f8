/*
 * Pairs a KeyEntry with its weight for ButtonGrid's layout; a weight of zero or less makes it
 * share the leftover row width.
 */
package com.oblaren.wgim.utils.view;

import com.oblaren.wgim.utils.widget.KeyEntry;

/**
 * 纽扣网格单元类
 */
class GridCell {
	final ButtonGrid grid;  /** 按纽网格类 */
	public final float weight;
	public final KeyEntry item;  /** 按钮入口点 */

	public GridCell(ButtonGrid grid, KeyEntry keyEntry, float weight) {
		super();
		this.grid = grid;
		this.weight = weight;
		this.item = keyEntry;
	}
}

package com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo.picker;

/**
 * The values a CustomPickerView shows.
 */
public interface WheelAdapter {
	int getItemsCount();

	/**
	 * The text of the value at index (0 to getItemsCount() - 1).
	 */
	String getItem(int index);

	/**
	 * The widest text, which sets the wheel's width.
	 */
	String getLongestItem();
}

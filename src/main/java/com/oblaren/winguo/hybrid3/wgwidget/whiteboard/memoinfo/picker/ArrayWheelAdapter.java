package com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo.picker;

/**
 * A wheel over the items of an array, shown by their toString.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private final T[] mItems;
	private final T mLongestItem;

	public ArrayWheelAdapter(T[] items, T longestItem) {
		mItems = items;
		mLongestItem = longestItem;
	}

	public int getItemsCount() {
		return mItems.length;
	}

	public String getItem(int index) {
		return index >= 0 && index < mItems.length ? String.valueOf(mItems[index]) : null;
	}

	public String getLongestItem() {
		return String.valueOf(mLongestItem);
	}
}

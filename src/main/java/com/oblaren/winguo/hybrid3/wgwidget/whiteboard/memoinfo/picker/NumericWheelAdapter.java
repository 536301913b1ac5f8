package com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo.picker;

/**
 * A wheel over the whole numbers min to max, each shown through a String.format pattern.
 */
public class NumericWheelAdapter implements WheelAdapter {
	private final int mMin;
	private final int mMax;
	private final String mFormat;

	public NumericWheelAdapter(int min, int max, String format) {
		mMin = min;
		mMax = max;
		mFormat = format;
	}

	public int getItemsCount() {
		return mMax - mMin + 1;
	}

	public String getItem(int index) {
		return index >= 0 && index < getItemsCount() ? String.format(mFormat, mMin + index) : null;
	}

	public String getLongestItem() {
		final String min = String.format(mFormat, mMin);
		final String max = String.format(mFormat, mMax);
		return max.length() >= min.length() ? max : min;
	}
}

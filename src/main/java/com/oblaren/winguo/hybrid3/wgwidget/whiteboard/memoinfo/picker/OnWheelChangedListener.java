package com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo.picker;

public interface OnWheelChangedListener {
	/**
	 * The wheel's current item went from oldValue to newValue.
	 */
	void onChanged(CustomPickerView wheel, int oldValue, int newValue);
}

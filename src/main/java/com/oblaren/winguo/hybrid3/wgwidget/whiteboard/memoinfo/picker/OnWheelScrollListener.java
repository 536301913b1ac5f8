package com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo.picker;

public interface OnWheelScrollListener {
	void onScrollingStarted(CustomPickerView wheel);

	void onScrollingFinished(CustomPickerView wheel);

	/**
	 * Whether the user may turn a cyclic wheel up past its last item onto its first.
	 */
	boolean onCanUpScrolling();

	/**
	 * Whether the user may turn a cyclic wheel down past its first item onto its last.
	 */
	boolean onCanDownScrolling();
}

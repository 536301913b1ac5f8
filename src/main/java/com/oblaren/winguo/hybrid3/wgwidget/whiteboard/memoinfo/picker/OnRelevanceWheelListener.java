package com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo.picker;

/**
 * Hears a cyclic wheel wrap, to carry it to the next wheel (as minutes carry into hours).
 */
public interface OnRelevanceWheelListener {
	/**
	 * The wheel went past its last item onto its first.
	 */
	void onAddWheel();

	/**
	 * The wheel went back past its first item onto its last.
	 */
	void onSubWheel();
}

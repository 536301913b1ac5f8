/*
 * Marks a view for TouchDispatcher hit-testing: blocksTouch keeps a hit gesture consumed, and
 * dispatchLater buffers its events until a tap or long press.
 */
package com.oblaren.wgim.framework.lolila.view;

import android.view.View;

public final class TouchTarget {
	public final View view;
	public boolean dispatchLater;
	public boolean blocksTouch;

	public TouchTarget(final View target, final boolean blocksTouch, final boolean dispatchLater) {
		view = target;
		this.blocksTouch = blocksTouch;
		this.dispatchLater = dispatchLater;
	}
}

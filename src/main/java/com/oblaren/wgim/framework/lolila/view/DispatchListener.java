package com.oblaren.wgim.framework.lolila.view;

import android.view.MotionEvent;

public interface DispatchListener {
	/** Called when scrolling has started. */
	public void onScrollStarted();
	/** Called when the dispatcher has been reset. */
	public void onReset();
	
	/**
	 * hasHit is true only for the down event that started a new gesture.
	 */
	public void onDispatchEnd(final MotionEvent event, final boolean hasHit);
}

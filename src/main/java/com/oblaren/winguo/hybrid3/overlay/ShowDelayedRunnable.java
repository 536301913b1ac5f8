/*
 * Calls the overlay's dismissCallback.onTutorialDone; OverlayHandler posts it 800 ms after a show
 * request.
 */
package com.oblaren.winguo.hybrid3.overlay;

class ShowDelayedRunnable implements Runnable {
	
	final OverlayHandler handler;
	
	ShowDelayedRunnable(OverlayHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		handler.overlay.dismissCallback.onTutorialDone();
	}

}

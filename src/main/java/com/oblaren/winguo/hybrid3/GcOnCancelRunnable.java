/*
 * Requests garbage collection; the load task posts it immediately when the run ends canceled.
 */
package com.oblaren.winguo.hybrid3;

class GcOnCancelRunnable implements Runnable {
	final LayoutLoadTask owner;

	GcOnCancelRunnable(LayoutLoadTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		System.gc();
	}
}

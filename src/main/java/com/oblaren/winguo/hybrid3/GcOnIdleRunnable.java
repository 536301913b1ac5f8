/*
 * Requests garbage collection; it is posted to run once the main handler is idle after an
 * uncanceled run.
 */
package com.oblaren.winguo.hybrid3;

class GcOnIdleRunnable implements Runnable {
	final LayoutLoadTask owner;

	GcOnIdleRunnable(LayoutLoadTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		System.gc();
	}
}

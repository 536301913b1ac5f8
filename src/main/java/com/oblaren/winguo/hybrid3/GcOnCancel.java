/*
 * Requests garbage collection; posted right away after a canceled theme load.
 */
package com.oblaren.winguo.hybrid3;

class GcOnCancel implements Runnable {
	final ThemeLoadTask mTask;

	GcOnCancel(ThemeLoadTask theme) {
		mTask = theme;
	}
	
	public void run() {
		System.gc();
	}
}

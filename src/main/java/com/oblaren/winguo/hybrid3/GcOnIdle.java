/*
 * Requests garbage collection once idle after an uncanceled theme load.
 */
package com.oblaren.winguo.hybrid3;

class GcOnIdle implements Runnable {

	final ThemeLoadTask mTask;

	GcOnIdle(ThemeLoadTask theme) {
		mTask = theme;
	}
	
	public void run() {
		System.gc();
	}
}

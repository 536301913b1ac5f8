/*
 * Clears the task's waiting flag under its lock and wakes the thread in waitForIdle.
 */
package com.oblaren.winguo.hybrid3;

class IdleWakeup implements Runnable {

	final ThemeLoadTask mTask;

	IdleWakeup(ThemeLoadTask theme) {
		mTask = theme;
	}
	
	public void run() {
		synchronized(mTask) {
			mTask.mWaiting = false;
			mTask.notify();
		}
	}
}

/*
 * Clears the owner's waiting flag and wakes the thread blocked in waitForIdle, holding the owner's
 * monitor as notify requires.
 */
package com.oblaren.winguo.hybrid3;

class IdleNotifier implements Runnable {
	final LayoutLoadTask owner;

	IdleNotifier(LayoutLoadTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		synchronized (owner) {
			owner.waiting = false;
			owner.notify();
		}
	}
}

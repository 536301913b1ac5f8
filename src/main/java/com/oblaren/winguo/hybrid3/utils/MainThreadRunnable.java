package com.oblaren.winguo.hybrid3.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runnable whose work belongs on the main thread: run() does it at once there, and from any other
 * thread posts it to the main looper.
 */
public abstract class MainThreadRunnable implements Runnable {
	protected abstract void runInMainThread();

	@Override
	public final void run() {
		final Looper mainLooper = Looper.getMainLooper();
		if (Looper.myLooper() == mainLooper) {
			runInMainThread();
		} else {
			new Handler(mainLooper).post(this);
		}
	}
}

package com.oblaren.gfc.GBMall.task;

/**
 * Work posted from a worker thread to the UI thread's SerialTaskQueue. The queue calls run(),
 * which calls execute(), which calls onMainThread(): a subclass overrides whichever of the three
 * suits it.
 */
public abstract class UiCallback implements Runnable {

	@Override
	public void run() {
		execute();
	}

	public void execute() {
		onMainThread();
	}

	public void onMainThread() {
	}
}

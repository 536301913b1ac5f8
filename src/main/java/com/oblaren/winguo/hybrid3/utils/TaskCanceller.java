/*
 * Holds one task's cancel flag, guarded by that task's monitor; cancel also wakes one thread
 * waiting on the task.
 */
package com.oblaren.winguo.hybrid3.utils;

public final class TaskCanceller {
	private boolean mIsCanceled;
	private final Task mTask;

	public TaskCanceller(Task task) {
		mTask = task;
	}

	public final void cancel() {
		synchronized (mTask) {
			mIsCanceled = true;
			mTask.notify();
		}
	}

	public final boolean isCanceled() {
		synchronized (mTask) {
			return mIsCanceled;
		}
	}
}

/*
 * Base for cancellable jobs: each task owns one TaskCanceller, made in its constructor, holding
 * the cancel flag. Subclasses implement run and poll isCanceled to stop early.
 */
package com.oblaren.winguo.hybrid3.utils;

import android.content.Context;

public abstract class Task implements Runnable {
	private final Context mContext;
	private final TaskCanceller mTaskCanceller;

	protected Task(Context context) {
		mContext = context;
		mTaskCanceller = new TaskCanceller(this);
	}

	public final void cancel() {
		mTaskCanceller.cancel();
	}

	public final TaskCanceller getCanceller() {
		return mTaskCanceller;
	}

	public final Context getContext() {
		return mContext;
	}

	public final boolean isCanceled() {
		return mTaskCanceller.isCanceled();
	}
}

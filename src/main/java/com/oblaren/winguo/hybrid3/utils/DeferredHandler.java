package com.oblaren.winguo.hybrid3.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.util.LinkedList;

/**
 * Queue of work for the main thread, callable from any thread. The runnables run in the order
 * posted, one per pass of the main looper, so the main thread stays responsive between them. A
 * runnable given to postIdle also waits, at the head of the queue, until the main queue has
 * nothing left to do (MessageQueue.IdleHandler); loader threads use that to wait for the main
 * thread to catch up.
 */
public final class DeferredHandler {
	private static final int MSG_RUN_NEXT = 1;

	private final LinkedList<Runnable> mQueue = new LinkedList<Runnable>();
	private final MessageQueue mMainQueue;
	private final Handler mHandler;
	private final IdleRunner mIdleRunner = new IdleRunner();
	private boolean mMessagePending = false;
	private boolean mIdleWaiting = false;

	public DeferredHandler() {
		final Looper mainLooper = Looper.getMainLooper();
		mMainQueue = mainLooper.getQueue();
		mHandler = new Handler(mainLooper, new NextRunner());
	}

	public final void post(Runnable runnable) {
		synchronized (mQueue) {
			mQueue.add(runnable);
			scheduleNextLocked();
		}
	}

	public final void postIdle(Runnable runnable) {
		post(new IdleRunnable(runnable));
	}

	/**
	 * Drops everything not yet run.
	 */
	public final void cancel() {
		synchronized (mQueue) {
			mQueue.clear();
			mHandler.removeMessages(MSG_RUN_NEXT);
			mMessagePending = false;
			if (mIdleWaiting) {
				mMainQueue.removeIdleHandler(mIdleRunner);
				mIdleWaiting = false;
			}
		}
	}

	private void scheduleNextLocked() {
		if (!mQueue.isEmpty() && !mMessagePending && !mIdleWaiting) {
			mMessagePending = true;
			mHandler.sendEmptyMessage(MSG_RUN_NEXT);
		}
	}

	private static final class IdleRunnable implements Runnable {
		private final Runnable mRunnable;

		IdleRunnable(Runnable runnable) {
			mRunnable = runnable;
		}

		@Override
		public void run() {
			mRunnable.run();
		}
	}

	/**
	 * Runs the head of the queue; an idle runnable at the head is handed to the idle handler
	 * instead, which the main queue calls once it has no message due.
	 */
	private final class NextRunner implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			final Runnable runnable;
			synchronized (mQueue) {
				mMessagePending = false;
				if (mQueue.isEmpty()) {
					return true;
				}
				if (mQueue.getFirst() instanceof IdleRunnable) {
					mIdleWaiting = true;
					mMainQueue.addIdleHandler(mIdleRunner);
					return true;
				}
				runnable = mQueue.removeFirst();
			}
			runnable.run();
			synchronized (mQueue) {
				scheduleNextLocked();
			}
			return true;
		}
	}

	private final class IdleRunner implements MessageQueue.IdleHandler {
		@Override
		public boolean queueIdle() {
			Runnable runnable = null;
			synchronized (mQueue) {
				mIdleWaiting = false;
				if (!mQueue.isEmpty() && mQueue.getFirst() instanceof IdleRunnable) {
					runnable = mQueue.removeFirst();
				}
			}
			if (runnable != null) {
				runnable.run();
			}
			synchronized (mQueue) {
				scheduleNextLocked();
			}
			// Removed after each call; the next idle runnable registers it again.
			return false;
		}
	}
}

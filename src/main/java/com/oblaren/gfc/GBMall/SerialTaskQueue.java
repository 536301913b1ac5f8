/*
 * Holds Runnables in posting order, for dispatch on the thread whose message queue was captured at
 * construction. post appends under the list lock and calls scheduleNext only when the list grows
 * from empty to one entry. scheduleNext then registers the idle handler if the head was posted
 * through postIdle, and otherwise sends message 1 on the handler.
 */
package com.oblaren.gfc.GBMall;

import android.os.Looper;
import android.os.MessageQueue;

import com.oblaren.gfc.GBMall.task.UiCallback;

import java.util.LinkedList;

public final class SerialTaskQueue {
	LinkedList tasks;
	private MessageQueue messageQueue;
	private QueueDrainHandler handler;

	public SerialTaskQueue() {
		tasks = new LinkedList();
		messageQueue = Looper.myQueue();
		handler = new QueueDrainHandler(this, (byte) 0);
	}

	private static LinkedList getTasks(SerialTaskQueue queue) {
		return queue.tasks;
	}

	private void removeTask(Runnable runnable) {
		synchronized (this.tasks) {
			while (this.tasks.remove(runnable))
				;
		}
	}

	// Idle tasks wait for the message queue to go idle; others are dispatched via a message.
	final void scheduleNext() {
		if (tasks.size() > 0)
			if (tasks.getFirst() instanceof ScopedRunnable)
				messageQueue.addIdleHandler(handler);
			else
				handler.sendEmptyMessage(1);
	}

	public final void post(Runnable runnable) {
		synchronized (this.tasks) {
			this.tasks.add(runnable);
			// Only a post into an empty list starts dispatch; posting A then B schedules once, for
			// A, while B waits in the list.
			if (this.tasks.size() == 1)
				scheduleNext();
			return;
		}
	}

	public final void postCallback(UiCallback callback) {
		post(callback);
	}

	public final void postIdle(Runnable runnable) {
		post(new ScopedRunnable(this, runnable));
	}

	public final void cancel() {
		synchronized (this.tasks) {
			this.tasks.clear();
		}
	}
}

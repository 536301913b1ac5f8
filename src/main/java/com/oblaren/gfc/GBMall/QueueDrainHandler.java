/*
 * Handler that runs one queued Runnable from a SerialTaskQueue per message or idle callback: it
 * removes the head task under the tasks lock, runs it outside the lock, then calls scheduleNext.
 * As an idle handler, it runs one task and then unregisters itself.
 */
package com.oblaren.gfc.GBMall;

import android.os.Handler;
import android.os.Message;
import android.os.MessageQueue;

final class QueueDrainHandler extends Handler implements MessageQueue.IdleHandler {

    final SerialTaskQueue queue;

    private QueueDrainHandler(SerialTaskQueue queue) {
        super();

        this.queue = queue;
    }

    /**
     * The byte parameter is ignored; this constructor only forwards to the private one.
     */
    QueueDrainHandler(SerialTaskQueue queue, byte unused) {
        this(queue);
    }

    public final void handleMessage(Message msg) {
        Runnable runnable;

        synchronized (queue.tasks) {
            // An empty queue ends the call without scheduling anything further.
            if (queue.tasks.size() == 0) {
                return;
            }

            runnable = (Runnable) queue.tasks.removeFirst();
        }

        // The task runs outside the lock, so other threads can add tasks while it runs.
        runnable.run();

        synchronized (queue.tasks) {
            queue.scheduleNext();
        }
    }

    public final boolean queueIdle() {
        // Returning false removes this idle handler after a single call.
        handleMessage(null);

        return false;
    }
}

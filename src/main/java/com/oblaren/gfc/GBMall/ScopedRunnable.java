/*
 * Wraps a task together with the SerialTaskQueue it belongs to; running the wrapper just runs the
 * wrapped task.
 */
package com.oblaren.gfc.GBMall;

final class ScopedRunnable implements Runnable {

    // 任务所属的队列
    final SerialTaskQueue queue;

    Runnable task;

    ScopedRunnable(SerialTaskQueue queue, Runnable task) {
        this.queue = queue;
        this.task = task;
    }

    public final void run() {
        task.run();
    }
}

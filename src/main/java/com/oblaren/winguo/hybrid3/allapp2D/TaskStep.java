package com.oblaren.winguo.hybrid3.allapp2D;

/**
 * One step of an AppsLoadTask, given the running task and its handlers.
 */
interface TaskStep {
    void execute(final AppsLoadTask asyncTask, final TaskHandlers taskHandlers);
}

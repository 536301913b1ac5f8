package com.oblaren.gfc.init;

import com.oblaren.gfc.task.TaskListener;

/**
 * A start-up task: a TaskListener under the name its implementors use.
 */
public interface InitTask extends TaskListener {
}

package com.oblaren.gfc.task;

import android.content.Context;

/**
 * Work that a TaskRunner (or ModuleManager.load) runs once, on the thread that runs it.
 */
public interface TaskListener {
	void run(Context context, Object extras);
}

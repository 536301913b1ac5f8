/*
 * Submits a task to the owning loader's executor only while it is set, not shut down and not
 * terminated. Otherwise it returns null and the task is not run.
 */
package com.oblaren.winguo.hybrid3.theme;

import java.util.concurrent.Future;

class ThemeExecutor {

	final ThemeImageLoader owner;

	ThemeExecutor(ThemeImageLoader loader) {
		this.owner = loader;
	}

	public Future submit(Runnable task) {
		if ((owner.executor != null) && (!owner.executor.isShutdown()) && (!owner.executor.isTerminated())) {
			return owner.executor.submit(task);
		}
		return null;
	}

}

/*
 * On the main thread, reports the loaded layout with the legacy-layout flag fixed when the task
 * was built, then stops the host's loader.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

class FinishLoadRunnable extends MainThreadRunnable {
	final LayoutLoadTask owner;

	FinishLoadRunnable(LayoutLoadTask owner) {
		this.owner = owner;
	}

	@Override
	public final void runInMainThread() {
		owner.host.workspaceListener.onLayoutLoaded(owner.useLegacyLayout);
		owner.host.stopLoader();
	}
}

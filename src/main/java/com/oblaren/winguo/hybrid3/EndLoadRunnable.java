/*
 * On the main thread, tells the workspace listener that loading ended; it is posted after the main
 * and side views.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

class EndLoadRunnable extends MainThreadRunnable {
	final LayoutLoadTask owner;

	EndLoadRunnable(LayoutLoadTask owner) {
		this.owner = owner;
	}

	@Override
	public final void runInMainThread() {
		owner.host.workspaceListener.onLoadEnded();
	}
}

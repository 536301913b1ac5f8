/*
 * On the main thread, tells the workspace listener that the layout load has started; the load
 * posts it first.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

class BeginLoadRunnable extends MainThreadRunnable {
	final LayoutLoadTask owner;

	BeginLoadRunnable(LayoutLoadTask owner) {
		this.owner = owner;
	}

	@Override
	public final void runInMainThread() {
		owner.host.workspaceListener.onLoadStarted();
	}
}

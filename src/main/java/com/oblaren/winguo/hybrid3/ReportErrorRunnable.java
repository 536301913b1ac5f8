/*
 * Passes the load task's error code to the workspace listener: -3 for an exception, -4 for out of
 * memory.
 */
package com.oblaren.winguo.hybrid3;

class ReportErrorRunnable implements Runnable {
	final LayoutLoadTask owner;

	ReportErrorRunnable(LayoutLoadTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.host.workspaceListener.onLoadFailed(owner.errorCode);
	}
}

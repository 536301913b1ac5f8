/*
 * UI action PayTask posts once the plugin check finishes without exception: removes dialog 10, the
 * DIALOG_CHECK_VERSION spinner.
 */
package com.oblaren.gfc.GBMall.pay;

import com.oblaren.gfc.GBMall.task.UiCallback;

final class RemoveCheckingDialogAction extends UiCallback {
	final PayTask task;

	RemoveCheckingDialogAction(final PayTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		this.task.activity.removeDialog(10);
	}
}

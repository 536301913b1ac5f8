/*
 * Posted by PayTask for status 2, a downloaded but uninstalled plugin: shows dialog 13,
 * DIALOG_NEED_INSTALL.
 */
package com.oblaren.gfc.GBMall.pay;

import com.oblaren.gfc.GBMall.task.UiCallback;

final class ShowInstallDialogAction extends UiCallback {
	final PayTask task;

	ShowInstallDialogAction(final PayTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		this.task.activity.showDialog(13);
	}
}

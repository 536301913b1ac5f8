/*
 * Posted by PayTask for status 1, plugin missing or outdated: shows dialog 14,
 * DIALOG_NEED_DOWNLOAD.
 */
package com.oblaren.gfc.GBMall.pay;

import com.oblaren.gfc.GBMall.task.UiCallback;

final class ShowDownloadDialogAction extends UiCallback {
	final PayTask task;

	ShowDownloadDialogAction(final PayTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		this.task.activity.showDialog(14);
	}
}

/*
 * Posted from PayTask's catch-all after it sets the last error: shows dialog 9, DIALOG_FAIL.
 */
package com.oblaren.gfc.GBMall.pay;

import com.oblaren.gfc.GBMall.task.UiCallback;

final class ShowErrorDialogOnExceptionAction extends UiCallback {
	final PayTask task;

	ShowErrorDialogOnExceptionAction(final PayTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		this.task.activity.showDialog(9);
	}
}

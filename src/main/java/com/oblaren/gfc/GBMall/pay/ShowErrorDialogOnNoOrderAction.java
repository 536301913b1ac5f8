/*
 * Posted by PayTask when getOrderTN returns null: shows dialog 9, DIALOG_FAIL.
 */
package com.oblaren.gfc.GBMall.pay;

import com.oblaren.gfc.GBMall.task.UiCallback;

final class ShowErrorDialogOnNoOrderAction extends UiCallback {
	final PayTask task;

	ShowErrorDialogOnNoOrderAction(final PayTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		this.task.activity.showDialog(9);
	}
}

/*
 * Posted by PayTask right after getOrderTN returns: removes dialog 11, the DIALOG_GET_ORDER_TN
 * spinner.
 */
package com.oblaren.gfc.GBMall.pay;

import com.oblaren.gfc.GBMall.task.UiCallback;

final class RemoveOrderDialogAction extends UiCallback {
	final PayTask task;

	RemoveOrderDialogAction(final PayTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		this.task.activity.removeDialog(11);
	}
}

/*
 * UI callback that removes the activity's dialog with id 11, which ShowLoadingDialogAction shows
 * before the order request.
 */
package com.oblaren.gfc.GBMall.pay;

import com.oblaren.gfc.GBMall.task.UiCallback;

final class RemoveLoadingDialogAction extends UiCallback {
	final UPPayPaymentTask owner;
	
	RemoveLoadingDialogAction(UPPayPaymentTask owner) {
		this.owner = owner;
	}
	
	@Override
	public final void execute() {
		this.owner.activity.removeDialog(11);
	}
}

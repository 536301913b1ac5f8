/*
 * UI callback that shows dialog id 9 when the payment task gets no transaction number back.
 */
package com.oblaren.gfc.GBMall.pay;

import com.oblaren.gfc.GBMall.task.UiCallback;

final class ShowNetErrorDialogAction extends UiCallback {
	final UPPayPaymentTask owner;
	
	ShowNetErrorDialogAction(UPPayPaymentTask owner) {
		this.owner = owner;
	}
	
	@Override
	public final void execute() {
		this.owner.activity.showDialog(9);
	}
}

/*
 * UI callback that ends the owning task's payment activity with result code 3841; UPPayPaymentTask
 * posts it when its run throws.
 */
package com.oblaren.gfc.GBMall.pay;

import com.oblaren.gfc.GBMall.task.UiCallback;

final class FinishWithResultAction extends UiCallback {
	final UPPayPaymentTask owner;
	
	FinishWithResultAction(UPPayPaymentTask owner) {
		this.owner = owner;
	}
	
	@Override
	public final void execute() {
		this.owner.activity.finishWithResult(3841);
	}
}

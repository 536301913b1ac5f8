/*
 * UI callback that hands the transaction number and the activity's mode to the payment library,
 * and shows dialog 12 or 13 when the library reports a plugin problem.
 */
package com.oblaren.gfc.GBMall.pay;

import com.oblaren.gfc.GBMall.task.UiCallback;
import com.unionpay.UPPayAssistEx;

final class StartUnionPayAction extends UiCallback {
	final UPPayPaymentTask owner;
	final String tn;
	
	StartUnionPayAction(UPPayPaymentTask owner, String tokenNumber) {
		this.owner = owner;
		this.tn = tokenNumber;
	}
	
	@Override
	public final void execute() {
		// Any other return value leaves the screen as it is; only the two plugin cases below open
		// a dialog.
		int result = UPPayAssistEx.startPay(this.owner.activity, null, null, this.tn, this.owner.activity.mMode);
		// 2: 插件需要升级，-1: 插件未安装
		if (result == 2) {
			this.owner.activity.showDialog(12);
		
		} else if (result == -1) {
			this.owner.activity.showDialog(13);
		}
	}
}

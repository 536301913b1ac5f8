/*
 * Background task that fetches a transaction number for the activity's order and posts each UI
 * step back through the activity's handler. The steps run in order: show loading, fetch, remove
 * loading, then either the network-error dialog or the payment launch.
 */
package com.oblaren.gfc.GBMall.pay;

import com.oblaren.gfc.GBMall.GBMallError;
import com.oblaren.gfc.GBMall.GBMallPaymentUtils;
import com.oblaren.gfc.GBMall.task.CancelableTask;

final class UPPayPaymentTask extends CancelableTask {
	final UPPayActivity activity;
	
	private UPPayPaymentTask(UPPayActivity activity) {
		this.activity = activity;
	}

	UPPayPaymentTask(UPPayActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public final void run() {
		try {
			this.activity.mHandler.postCallback(new ShowLoadingDialogAction(this));
			String tn = GBMallPaymentUtils.getOrderTN(this.activity.mOrder, UnionPayManager.UP_TYPE, this.activity.mHash);
			this.activity.mHandler.postCallback(new RemoveLoadingDialogAction(this));
			
			if (tn == null) {
				this.activity.mHandler.postCallback(new ShowNetErrorDialogAction(this));
				
			} else {
				this.activity.mHandler.postCallback(new StartUnionPayAction(this, tn));
			}
		
		} catch (Exception e) {
			e.printStackTrace();
			GBMallError.setLastError(987138);
			this.activity.mHandler.postCallback(new FinishWithResultAction(this));
		}
	}
}

/*
 * UI action PayTask posts when the pay service answers without a verified success; it closes the
 * activity with RESULT_FAIL.
 */
package com.oblaren.gfc.GBMall.pay;

import com.oblaren.gfc.GBMall.task.UiCallback;

final class FinishFailAction extends UiCallback {

	final PayTask task;

	FinishFailAction(final PayTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		this.task.activity.finishWithResult(YTPayActivity.RESULT_FAIL);
	}

}

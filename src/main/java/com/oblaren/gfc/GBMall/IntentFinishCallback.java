/*
 * UI callback that, when executed, passes the Intent captured at construction to the payment
 * task's transaction callbacks through onFnished.
 */
package com.oblaren.gfc.GBMall;

import android.content.Intent;

import com.oblaren.gfc.GBMall.task.UiCallback;

final class IntentFinishCallback extends UiCallback
{
	final PaymentTask outer;
	final Intent intent;

	IntentFinishCallback(PaymentTask task, Intent intent)
	{	
		this.outer = task;
		this.intent = intent;
	}

	@Override
	public final void execute()
	{
		outer.transaction.mCallbacks.onFnished(this.intent);
	}
}

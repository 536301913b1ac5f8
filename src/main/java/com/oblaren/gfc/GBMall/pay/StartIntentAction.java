/*
 * UI callback holding an intent that is launched later from the host activity, so the start can be
 * queued as a callback instead of run directly.
 */
package com.oblaren.gfc.GBMall.pay;

import android.content.Intent;

import com.oblaren.gfc.GBMall.task.UiCallback;

final class StartIntentAction extends UiCallback {
	final PayActivityHost owner;
	final Intent intent;
	
	StartIntentAction(PayActivityHost owner, Intent intent) {
		super();
		this.owner = owner;
		this.intent = intent;
	}
	
	@Override
	public final void execute() {
		this.owner.activity.startActivity(this.intent);
	}
}

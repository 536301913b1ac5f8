package com.oblaren.gfc.GBMall.pay;

import android.content.Intent;
import android.os.Bundle;

import com.yintong.android.app.IRemoteServiceCallback;

/**
 * The payment service's way back into YTPayActivity: when the service needs its own screen, it
 * asks the host to start it, and the start runs on the UI thread.
 */
final class PayActivityHost implements IRemoteServiceCallback {
	final YTPayActivity activity;

	PayActivityHost(YTPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void startActivity(String packageName, String className, int callingPid, Bundle bundle) {
		final Intent intent = new Intent(Intent.ACTION_MAIN, null);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.setClassName(packageName, className);
		activity.mHandler.post(new StartIntentAction(this, intent));
	}
}

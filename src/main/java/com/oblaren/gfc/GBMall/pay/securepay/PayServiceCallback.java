package com.oblaren.gfc.GBMall.pay.securepay;

import android.content.Intent;
import android.os.Bundle;

import com.yintong.android.app.IRemoteServiceCallback;

/**
 * The payment service's way back into the paying activity of MobileSecurePayer: it starts the
 * service's own screen on request.
 */
final class PayServiceCallback implements IRemoteServiceCallback {
	final MobileSecurePayer payer;

	PayServiceCallback(MobileSecurePayer payer) {
		this.payer = payer;
	}

	@Override
	public void startActivity(String packageName, String className, int callingPid, Bundle bundle) {
		final Intent intent = new Intent(Intent.ACTION_MAIN, null);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.setClassName(packageName, className);
		payer.activity.startActivity(intent);
	}
}

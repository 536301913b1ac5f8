/*
 * Closes dialog 0, the update-checking dialog PhoneActivity shows for the upgrade entry, once the
 * check reports success or an error.
 */
package com.oblaren.winguo.hybrid3.settings;

import com.oblaren.gfc.UmengUtils.UmengUpdateCheckerCallback;

class UpdateCheckCallback implements UmengUpdateCheckerCallback {
	final PhoneActivity activity;

	UpdateCheckCallback(PhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError() {
		activity.dismissDialog(0);
	}

	@Override
	public void onSuccess() {
		activity.dismissDialog(0);
	}
}

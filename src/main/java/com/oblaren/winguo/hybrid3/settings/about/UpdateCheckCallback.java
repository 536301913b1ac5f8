/*
 * Closes the update-checking dialog (id 0) of its MainActivity when the update check reports
 * either an error or success; both outcomes are handled identically.
 */
package com.oblaren.winguo.hybrid3.settings.about;

import com.oblaren.gfc.UmengUtils.UmengUpdateCheckerCallback;

class UpdateCheckCallback implements UmengUpdateCheckerCallback{
	final MainActivity activity;

	UpdateCheckCallback(MainActivity a){
		activity = a;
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

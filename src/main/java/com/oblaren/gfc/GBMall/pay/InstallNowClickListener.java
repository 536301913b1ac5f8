/*
 * Install-now button: asks the system to install the plugin APK at the SecurePay.apk output path,
 * the same file PayTask found, then closes with RESULT_FAIL.
 */
package com.oblaren.gfc.GBMall.pay;

import android.content.DialogInterface;

import com.oblaren.gfc.DownloadUtils.DownloadHelper;
import com.oblaren.gfc.GBMiscUtils.intent.GBIntentUtils;

final class InstallNowClickListener implements DialogInterface.OnClickListener {
	final YTPayActivity activity;

	InstallNowClickListener(final YTPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The payment itself is not attempted here; this screen ends either way.
		GBIntentUtils.startInstallApk(this.activity, DownloadHelper.getOutputFilePath("SecurePay.apk"));
		dialog.dismiss();
		this.activity.finishWithResult(YTPayActivity.RESULT_FAIL);
	}
}

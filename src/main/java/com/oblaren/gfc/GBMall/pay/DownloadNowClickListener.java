/*
 * Download-now button of the plugin dialog: starts downloading the pay plugin from the URL PayTask
 * stored in mDownloadUrl, then closes the screen with RESULT_FAIL.
 */
package com.oblaren.gfc.GBMall.pay;

import android.content.DialogInterface;

import com.oblaren.gfc.DownloadUtils.DownloadHelper;

final class DownloadNowClickListener implements DialogInterface.OnClickListener {
	final YTPayActivity activity;

	DownloadNowClickListener(final YTPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// A download starts only when isDownloading reports none for this title and URL.
		if (!DownloadHelper.isDownloading(this.activity, "连连钱包安全支付", this.activity.mDownloadUrl)) {
			DownloadHelper.startAppDownload(this.activity, "com.oblaren.winguo.hybrid3.download.key.app",
					"连连钱包安全支付", this.activity.mDownloadUrl, "SecurePay.apk", "com.yintong.secure", null);
		}
		dialog.dismiss();
		this.activity.finishWithResult(YTPayActivity.RESULT_FAIL);
	}
}

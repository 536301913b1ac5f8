/*
 * Dialog click handler that starts downloading the payment plugin package, unless a download with
 * the same title and address is already running. It then closes the dialog and ends the payment
 * activity with result code 3841.
 */
package com.oblaren.gfc.GBMall.pay;

import android.content.DialogInterface;

import com.oblaren.gfc.DownloadUtils.DownloadHelper;

final class DownloadPluginClickListener implements DialogInterface.OnClickListener {
	final UPPayActivity activity;
	
	DownloadPluginClickListener(UPPayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		UPPayActivity context = this.activity;
		String title = "银联手机支付服务";
		String apkPath = "http://files.download.example/appfiles/UPPayPluginEx.apk";
		// Checking first stops a repeated tap from queuing a second download of the same package.
		if (!DownloadHelper.isDownloading(context, title, apkPath)) {
			String message = "com.oblaren.winguo.hybrid3.download.key.app";
			String desc = title;
			apkPath = "http://files.download.example/appfiles/UPPayPluginEx.apk";
			String fileName = "UPPayPluginEx.apk";
			String pkg = "com.unionpay.uppay";
			DownloadHelper.startAppDownload(context, message, desc, apkPath, fileName, pkg, null);
		}
		dialog.dismiss();
		this.activity.finishWithResult(3841);
	}
}

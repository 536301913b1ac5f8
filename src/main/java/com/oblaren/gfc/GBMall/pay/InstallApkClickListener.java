/*
 * Dialog click handler that asks the system to install the APK at the stored path, then dismisses
 * the dialog and finishes the activity with result 3841.
 */
package com.oblaren.gfc.GBMall.pay;

import android.content.DialogInterface;

import com.oblaren.gfc.GBMiscUtils.intent.GBIntentUtils;

final class InstallApkClickListener implements DialogInterface.OnClickListener {
	final UPPayActivity activity;
	final String apkPath;
	
	InstallApkClickListener(UPPayActivity activity, String path) {
		this.activity = activity;
		this.apkPath = path;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		GBIntentUtils.startInstallApk(this.activity, this.apkPath);
		
		dialog.dismiss();
		activity.finishWithResult(3841);
	}
}

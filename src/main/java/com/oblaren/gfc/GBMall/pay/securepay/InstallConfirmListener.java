package com.oblaren.gfc.GBMall.pay.securepay;

import android.content.Context;
import android.content.DialogInterface;

import com.oblaren.gfc.GBMall.pay.helper.PayRequestUtils;
import com.oblaren.gfc.GBMall.pay.helper.YTPayClient;
import com.oblaren.gfc.GBMiscUtils.intent.GBIntentUtils;

/**
 * "Install" in the prompt for the payment plugin: opens the installer on the plugin file.
 */
final class InstallConfirmListener implements DialogInterface.OnClickListener {
	final YTPayClient owner;
	final String apkPath;
	final Context context;

	InstallConfirmListener(YTPayClient owner, String apkPath, Context context) {
		this.owner = owner;
		this.apkPath = apkPath;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PayRequestUtils.chmod("644", apkPath);
		GBIntentUtils.startInstallApk(context, apkPath);
		dialog.dismiss();
	}
}

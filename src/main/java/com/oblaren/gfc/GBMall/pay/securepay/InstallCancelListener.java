package com.oblaren.gfc.GBMall.pay.securepay;

import android.content.DialogInterface;

import com.oblaren.gfc.GBMall.pay.helper.YTPayClient;

/**
 * "Cancel" in the prompt for the payment plugin.
 */
final class InstallCancelListener implements DialogInterface.OnClickListener {
	final YTPayClient owner;

	InstallCancelListener(YTPayClient owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

/*
 * Shows an install prompt on the handler's thread when told to, saying a secure-pay component must
 * be installed before paying. The owning pay client supplies the dialog context, and each button
 * hands control to its own listener along with that client.
 */
package com.oblaren.gfc.GBMall.pay.securepay;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.oblaren.gfc.GBMall.pay.helper.YTPayClient;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;

// 安全支付插件还没有安装的处理器
final class InstallPromptHandler extends Handler {
	final YTPayClient owner;
	
	InstallPromptHandler(YTPayClient g1) {
		super();
		owner = g1;
	}

	@Override
	public final void handleMessage(Message message) {
		final String str4 = "为保证您的交易安全，需要您安装连连钱包安全支付，才能进行付款。\n\n点击确定，立即安装。";
		final String str6 = "安装提示";
		final String str7 = "取消";
		final String str8 = "确定";
		final String str10 = "gbmall_pay_info";
		try {
			switch (message.what) {
				case 2:
					// Only what == 2 opens the dialog; obj must be a String because it is cast and
					// passed to the confirm listener, and a failed cast is caught and only
					// printed.
					final String payResult = (String)message.obj;
					YTPayClient owner = this.owner;
					final Context mContext = this.owner.mContext;
					AlertDialog.Builder b = new AlertDialog.Builder(mContext);
					b.setIcon(GBResourceUtils.getDrawable(mContext, str10));
					b.setTitle(str6);
					b.setMessage(str4);
					b.setPositiveButton(str8, new InstallConfirmListener(owner, payResult, mContext));
					b.setNegativeButton(str7, new InstallCancelListener(owner));
					b.show();
					break;
			}
			super.handleMessage(message);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}

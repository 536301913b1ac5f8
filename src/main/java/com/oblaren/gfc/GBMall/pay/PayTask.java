package com.oblaren.gfc.GBMall.pay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.oblaren.gfc.DownloadUtils.DownloadHelper;
import com.oblaren.gfc.GBMall.GBMallClient;
import com.oblaren.gfc.GBMall.GBMallError;
import com.oblaren.gfc.GBMall.GBMallPaymentUtils;
import com.oblaren.gfc.GBMall.GBOrderTransaction;
import com.oblaren.gfc.GBMall.pay.helper.PayRequestUtils;
import com.oblaren.gfc.GBMall.pay.helper.PayResponseVerifier;
import com.oblaren.gfc.GBMall.pay.helper.YTPayClient;
import com.oblaren.gfc.GBMall.task.CancelableTask;
import com.oblaren.gfc.GBMiscUtils.file.GBFileHelper;
import com.oblaren.gfc.GBStatistics.StatisticsAgent;
import com.umeng.analytics.MobclickAgent;
import com.yintong.android.app.IPayService;

import org.json.JSONObject;

final class PayTask extends CancelableTask {
	final YTPayActivity activity;

	PayTask(final YTPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		final Context context = this.activity;

		// Set default status.
		// -1: error, 0: ready to pay, 1: need download, 2: need install.
		int status = -1;

		try {
			// Display check dialog.
			this.activity.mHandler.post(new ShowCheckingDialogAction(this));
			// Get version of YiTong pay plugin.
			String version = null;
			try {
				version = context.getPackageManager().getPackageInfo("com.yintong.secure", 0).versionName;
			} catch (final Exception e) {
			}
			// Ckeck plugin version.
			if (version != null) {
				// Get download URL.
				String downloadUrl = YTPayClient.getDownloadUrl(context, version);
				if (downloadUrl != null) {
					// If YT server returns a valid download URL.
					if (downloadUrl.length() > 0) {
						this.activity.mDownloadUrl = downloadUrl;
						status = 1;
					}
					// No download URL from server.
					else {
						// Get main version of the plugin.
						final int mainVer = YTPayActivity.getPluginMainVer(version);
						// Is main version out of date?
						if (mainVer < 2) {
							// Get downloaded plugin file.
							final String path = DownloadHelper.getOutputFilePath("SecurePay.apk");
							// Delete old downloaded plug-in.
							GBFileHelper.deleteFile(path);
							// Use default url.
							this.activity.mDownloadUrl = "http://files.example/appfiles/SecurePay.apk";
							status = 1;
						} else {
							status = 0;
						}
					}
				}
			} else {
				// Get output file path.
				final String path = DownloadHelper.getOutputFilePath("SecurePay.apk");
				// If the file is available.
				if (path != null && GBFileHelper.isFileExists(path)) {
					// Get package info.
					final PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(path,
							PackageManager.GET_META_DATA);
					// Get download URL.
					String downloadUrl = YTPayClient.getDownloadUrl(context, packageInfo.versionName);
					if (downloadUrl != null) {
						// If YT server returns a valid download URL.
						if (downloadUrl.length() > 0) {
							this.activity.mDownloadUrl = downloadUrl;
							status = 1;
						}
						// No download URL from server.
						else {
							// Get main version of the plugin.
							final int mainVer = YTPayActivity.getPluginMainVer(packageInfo.versionName);
							// Is main version out of date?
							if (mainVer < 2) {
								// Delete old downloaded plug-in.
								GBFileHelper.deleteFile(path);
								// Use default url.
								this.activity.mDownloadUrl = "http://files.example/appfiles/SecurePay.apk";
								status = 1;
							} else {
								status = 2;
							}
						}
					}
				}
				// No downloaded plugin file.
				else {
					// Get download URL.
					String downloadUrl = YTPayClient.getDownloadUrl(context, "2.0");
					if (downloadUrl != null) {
						// If YT server returns a valid download URL.
						if (downloadUrl.length() > 0) {
							this.activity.mDownloadUrl = downloadUrl;
						}
						// Otherwise use default url.
						else {
							this.activity.mDownloadUrl = "http://files.example/appfiles/SecurePay.apk";
						}
						status = 1;
					}
				}
			}
			// Remove check dialog.
			this.activity.mHandler.post(new RemoveCheckingDialogAction(this));
			// Check plugin status.
			switch (status) {
			case -1:
				this.activity.mHandler.post(new ShowErrorDialogOnPluginAction(this));
				break;
			case 0: {
				// Display dialog.
				this.activity.mHandler.post(new ShowOrderDialogAction(this));
				// Get order TN
				final String tn = GBMallPaymentUtils.getOrderTN(this.activity.mOrder, "3", this.activity.mHash);
				// Remove dialog.
				this.activity.mHandler.post(new RemoveOrderDialogAction(this));
				// Generate pay request.
				if (tn != null) {
					// Try connecting with YT paying service.
					if (this.activity.mYTPayService == null) {
						// Start YT paying service (in the plugin's package: a service intent must be explicit).
						context.getApplicationContext().bindService(
								new Intent(IPayService.class.getName()).setPackage("com.yintong.secure"),
								this.activity.mSecurePayConnection, Context.BIND_AUTO_CREATE);
					}
					// Wait for connecting, within a bound: no answer means no paying service.
					synchronized (this.activity.mLock) {
						if (this.activity.mYTPayService == null) {
							this.activity.mLock.wait(YTPayActivity.SERVICE_WAIT_MS);
						}
					}
					if (this.activity.mYTPayService == null) {
						try {
							context.getApplicationContext().unbindService(this.activity.mSecurePayConnection);
						} catch (final Exception e) {
						}
						GBMallError.setLastError(987156);
						this.activity.mHandler.post(new ShowErrorDialogOnEmptyResultAction(this));
						break;
					}
					// Register call back.
					this.activity.mYTPayService.registerCallback(this.activity.mCallback);
					// Call YT pay service.
					final String result;
					try {
						result = this.activity.mYTPayService.pay(tn);
					} finally {
						try {
							this.activity.mYTPayService.unregisterCallback(this.activity.mCallback);
						} finally {
							// Unbind paying service.
							context.getApplicationContext().unbindService(this.activity.mSecurePayConnection);
						}
					}
					// Check for result.
					if (result != null && result.length() > 0) {
						// Parse and verify json object.
						final JSONObject jsonRet = PayRequestUtils.parseJson(result);
						final String retCode = jsonRet.optString("ret_code");
						jsonRet.optString("ret_msg");
						if (("0000".equals(retCode) || "2008".equals(retCode))
								&& new PayResponseVerifier(result).getStatus() == 2) {
							final String resultPay = jsonRet.optString("result_pay");
							if ("SUCCESS".equalsIgnoreCase(resultPay) || "PROCESSING".equalsIgnoreCase(resultPay)) {
								StatisticsAgent.onProduct(
										GBMallClient.getContext(),
										GBOrderTransaction.getOrderID(),
										GBOrderTransaction.getProductID() + "|"
												+ GBOrderTransaction.getProductName(), "PaidYTPay");

								MobclickAgent.onEvent(
										GBMallClient.getContext(),
										"Paid:" + GBOrderTransaction.getProductID() + "|"
												+ GBOrderTransaction.getProductName());
								this.activity.mHandler.post(new FinishSuccessAction(this));
								return;
							}
						}
						this.activity.mHandler.post(new FinishFailAction(this));
					} else {
						GBMallError.setLastError(987156);
						this.activity.mHandler.post(new ShowErrorDialogOnEmptyResultAction(this));
						break;
					}
				} else {
					this.activity.mHandler.post(new ShowErrorDialogOnNoOrderAction(this));
					break;
				}
			}
				break;
			case 1:
				this.activity.mHandler.post(new ShowDownloadDialogAction(this));
				break;
			case 2:
				this.activity.mHandler.post(new ShowInstallDialogAction(this));
				break;
			}
		} catch (final Exception e) {
			e.printStackTrace();
			GBMallError.setLastError(987138);
			this.activity.mHandler.post(new ShowErrorDialogOnExceptionAction(this));
		}
	}

}

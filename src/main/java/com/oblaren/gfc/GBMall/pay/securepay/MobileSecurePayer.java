/*
 * Runs one payment by binding to a separate pay service over Android IPC and blocking the calling
 * thread until that service replies. pay binds, waits on the shared lock until
 * SecurePayServiceConnection stores the service stub and notifies, calls the remote pay, then
 * unbinds. It can hand the raw reply to a Handler, and it parses the reply's JSON to decide
 * success. The paying flag stops a second call from starting mid-payment, and payService is reset
 * after each run so the next call binds again.
 */
package com.oblaren.gfc.GBMall.pay.securepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.oblaren.gfc.GBMall.GBMallClient;
import com.oblaren.gfc.GBMall.GBOrderTransaction;
import com.oblaren.gfc.GBMall.pay.helper.PayRequestUtils;
import com.oblaren.gfc.GBMall.pay.helper.PayResponseVerifier;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.GBStatistics.StatisticsAgent;
import com.umeng.analytics.MobclickAgent;
import com.yintong.android.app.IPayService;
import com.yintong.android.app.IRemoteServiceCallback;

import org.json.JSONObject;

// 基于服务调用的接口
public final class MobileSecurePayer {
	static final String TAG = "MobileSecurePayer";
	/**
	 * Monitor shared with the service connection: pay waits on it until the connection callback
	 * assigns payService and notifies.
	 */
	Integer lock;
	IPayService payService;
	/**
	 * Set from the start of pay until it finishes or fails; while set, further pay calls return
	 * false at once without binding.
	 */
	boolean paying;
	Activity activity;
	private ServiceConnection mSecurePayConnection;
	private IRemoteServiceCallback mCallback;

	public MobileSecurePayer() {
		super();
		this.lock = 0;
		this.payService = null;
		this.paying = false;
		this.activity = null;
		this.mSecurePayConnection = new SecurePayServiceConnection(this);
		this.mCallback = new PayServiceCallback(this);
	}

	/**
	 * Synchronous form: no Handler, what = 0, and the service's ret_msg is appended to strRet.
	 */
	private boolean payInline(final String strRequest, final Activity ctx, final StringBuffer strRet) {
		return this.pay(strRequest, null, 0, ctx, strRet);
	}

	/**
	 * Asynchronous form: the raw reply reaches callbackHandler with what = 1, and no message
	 * buffer is filled.
	 */
	private boolean payAsync(final String strRequest, final Handler callbackHandler, final Activity ctx) {
		return this.pay(strRequest, callbackHandler, 1, ctx, null);
	}

	/**
	 * Applies the same success test as pay to an already received reply string, appending ret_msg
	 * to strMsg.
	 */
	private static boolean handleResult(final String strRet, final Activity ctx, final StringBuffer strMsg) {
		boolean bRet = false;
		final String STATUS_CODE_PASS = "0000";
		final String STATUS_CODE_PROCESSING = "2008";
		final String STATUS_CODE_CANCEL = "1006";
		final String STATUS_RESULT_SUCCESS = "SUCCESS";
		final String STATUS_RESULT_PROCESSING = "PROCESSING";
		JSONObject retObject = PayRequestUtils.parseJson(strRet);
		String retCode = retObject.optString("ret_code");
		String retMsg = retObject.optString("ret_msg");
		if (strMsg != null && retMsg != null) {
			strMsg.append(retMsg);
		}
		GBResourceUtils.getString(ctx, "gbmall_pay_propmt");
		GBResourceUtils.getString(ctx, "gbmall_pay_status_code");
		int nResult = 3;
		if (STATUS_CODE_PASS.equals(retCode) || STATUS_CODE_PROCESSING.equals(retCode)) {
			PayResponseVerifier verifier = new PayResponseVerifier(strRet);
			nResult = verifier.getStatus();
			if (nResult == 2) {
				String result_pay = retObject.optString("result_pay");
				if (STATUS_RESULT_SUCCESS.equalsIgnoreCase(result_pay) || STATUS_RESULT_PROCESSING.equalsIgnoreCase(result_pay)) {
					bRet = true;
					StatisticsAgent.onProduct(GBMallClient.getContext(), GBOrderTransaction.getOrderID(), 
							GBOrderTransaction.getProductID() + "|" + GBOrderTransaction.getProductName(), "PaidMobileSecurePayer");
					MobclickAgent.onEvent(GBMallClient.getContext(), "Paid:" + GBOrderTransaction.getProductID() + "|" + GBOrderTransaction.getProductName());
				}
			}
		} else if (retCode.equals(STATUS_CODE_CANCEL)) {
			strMsg.replace(0, strMsg.length(), "cancel");
		}
		return bRet;
	}

	/**
	 * Unregisters the callback and unbinds, each in its own try so a failed unregister still lets
	 * the unbind run; payService is cleared either way.
	 */
	private void releaseService() {
		try {
			if (this.payService != null) {
				this.payService.unregisterCallback(this.mCallback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			this.activity.getApplicationContext().unbindService(this.mSecurePayConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.payService = null;
	}

	public final boolean pay(final String strRequest, final Handler callbackHandler, final int what, final Activity ctx, final StringBuffer strRet) {
		boolean bRet = false;
		// A call that arrives while another payment is running skips everything and returns false.
		if (!this.paying) {
			this.paying = true;
			this.activity = ctx;
			//　绑定服务
			if (this.payService == null) {
				// Binding goes through the application context, so it is not tied to the
				// Activity's lifetime; BIND_AUTO_CREATE starts the service if it is not running.
				this.activity.getApplicationContext().bindService(new Intent(IPayService.class.getName()), 
						this.mSecurePayConnection, Context.BIND_AUTO_CREATE);
			}
			try {
				// Blocks here until onServiceConnected sets payService and calls notify; the null
				// check under the lock skips the wait when the service is already connected.
				synchronized (this.lock) {
					if (this.payService == null) {
						this.lock.wait();
					}
				}
				this.payService.registerCallback(this.mCallback);
				String result = this.payService.pay(strRequest);
				Log.i("MobileSecurePayer", "服务端支付结果：" + result);
				// The service is released and both fields reset before the reply is examined, so a
				// later pay call binds afresh.
				this.payService.unregisterCallback(this.mCallback);
				this.activity.getApplicationContext().unbindService(this.mSecurePayConnection);
				this.payService = null;
				this.paying = false;
				// The Handler gets the unparsed reply, possibly null or empty, before any success
				// check runs.
				if (callbackHandler != null) {
					Message message = new Message();
					message.what = what;
					message.obj = result;
					callbackHandler.sendMessage(message);
				}
				// A null or empty reply leaves bRet false and strRet untouched.
				if (result != null && result.length() != 0) {
					String STATUS_CODE_PASS = "0000"; // 支付成功
					String STATUS_CODE_PROCESSING = "2008"; // 处理中
					String STATUS_CODE_CANCEL = "1006"; // 用户取消支付
					String STATUS_RESULT_SUCCESS = "SUCCESS"; // 支付接口返回结果：成功
					String STATUS_RESULT_PROCESSING = "PROCESSING"; // 支付接口返回结果：处理中
					JSONObject retObject = PayRequestUtils.parseJson(result);
					String retCode = retObject.optString("ret_code");
					String retMsg = retObject.optString("ret_msg");
					if (strRet != null && retMsg != null) {
						strRet.append(retMsg);
					}
					GBResourceUtils.getString(ctx, "gbmall_pay_propmt");
					GBResourceUtils.getString(ctx, "gbmall_pay_status_code");
					int nResult = 3;
					// Success needs ret_code 0000 or 2008, verifier status 2, and result_pay
					// SUCCESS or PROCESSING ignoring case; e.g. ret_code 2008, status 2 and
					// result_pay "processing" give true, while ret_code 0000 with result_pay
					// "FAILURE" gives false.
					if (STATUS_CODE_PASS.equals(retCode) || STATUS_CODE_PROCESSING.equals(retCode)) {
						PayResponseVerifier verifier = new PayResponseVerifier(result);
						nResult = verifier.getStatus();
						if (nResult == 2) {
							String result_pay = retObject.optString("result_pay");
							if (STATUS_RESULT_SUCCESS.equalsIgnoreCase(result_pay) || STATUS_RESULT_PROCESSING.equalsIgnoreCase(result_pay)) {
								// Only a successful payment records the order and product with the
								// two statistics trackers.
								bRet = true;
								StatisticsAgent.onProduct(GBMallClient.getContext(), GBOrderTransaction.getOrderID(), 
										GBOrderTransaction.getProductID() + "|" + GBOrderTransaction.getProductName(), "PaidMobileSecurePayer");
								MobclickAgent.onEvent(GBMallClient.getContext(), "Paid:" + GBOrderTransaction.getProductID() + "|" + GBOrderTransaction.getProductName());
							}
						}
					} else if (retCode.equals(STATUS_CODE_CANCEL)) {
						strRet.replace(0, strRet.length(), "cancel");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				bRet = false;
				// If the failure came before the normal cleanup ran, paying is still true, so the
				// service is released and the flag cleared to allow another attempt.
				if (this.paying) {
					this.releaseService();
					this.paying = false;
				}
			}
		}
		return bRet;
	}
	
}

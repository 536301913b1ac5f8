/*
 * Android screen that shows an order's name and price and lets the user pay through the UnionPay
 * plugin or the YTPayManager flow, or close the screen. onCreate binds the three buttons to
 * PayActivityClickListener; initData then reads the intent extras and builds both managers around
 * mHandler, whose messages come back to handleMessage on the main thread. Message 1 carries the YT
 * pay result string and message 7 a UnionPay transaction number; the plugin's final outcome
 * arrives in onActivityResult. Every exit goes through finish, which returns mPayState as the
 * result code.
 */
package com.oblaren.gfc.GBMall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.oblaren.gfc.GBMall.pay.InstallPluginClickListener;
import com.oblaren.gfc.GBMall.pay.NetErrorDismissListener;
import com.oblaren.gfc.GBMall.pay.PayFailedDismissListener;
import com.oblaren.gfc.GBMall.pay.PayOrderSource;
import com.oblaren.gfc.GBMall.pay.PluginPromptDismissListener;
import com.oblaren.gfc.GBMall.pay.UnionPayManager;
import com.oblaren.gfc.GBMall.pay.YTPayManager;
import com.oblaren.gfc.GBMall.pay.helper.PayRequestUtils;
import com.oblaren.gfc.GBMall.pay.helper.PayResponseVerifier;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.GBStatistics.StatisticsAgent;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;

import java.io.Serializable;

import org.json.JSONObject;

public final class PayActivity extends Activity implements Handler.Callback {
	public static final int PAY_SUCCESS = 1;
	public static final int PAY_FAILED = -1;

	public static final int REQUESTCODE = 15730297;

	/**
	 * Starts at PAY_FAILED (-1) and changes only to PAY_SUCCESS, just before finish, once a
	 * payment is confirmed.
	 */
	private int mPayState = -1;

	private Handler mHandler;

	/**
	 * Both managers are built in initData and stay null if initData finishes early, for example
	 * when the hash is missing.
	 */
	YTPayManager ytongPayController;

	UnionPayManager unionPayController;

	/**
	 * Order hash taken from the PARAM_HASH extra; the click listener hands it to
	 * UnionPayOrderTask.
	 */
	String mHash;

	/**
	 * Button views bound in onCreate; PayActivityClickListener compares the clicked view against
	 * them by reference.
	 */
	View mUnionView;

	View mYtongView;

	View mCloseView;

	/**
	 * Created during field initialization, before onCreate runs, so it is ready when the buttons
	 * are bound.
	 */
	private View.OnClickListener mClickListener = new PayActivityClickListener(this);

	/**
	 * Checks the launching intent, fills in the order labels and creates both pay managers. A
	 * missing hash, a missing info object or one that is not a PayOrderSource, or a missing price
	 * closes the screen with PAY_FAILED. It must run after mHandler is created, because both
	 * managers receive that handler.
	 */
	private void initData() {
		Intent intent = getIntent();

		String price = intent.getStringExtra(MallConstants.PARAM_PRICE);
		String name = intent.getStringExtra(MallConstants.PARAM_NAME);
		mHash = intent.getStringExtra(MallConstants.PARAM_HASH);

		Serializable serializable = intent
				.getSerializableExtra(MallConstants.PARAM_INFO_OBJECT);

		if (mHash == null) {
			finish();
			return;
		}

		else if (serializable == null || !(serializable instanceof PayOrderSource)) {
			finish();
			return;
		}

		PayOrderSource orderSource = (PayOrderSource) serializable;

		if (price == null) {
			finish();
			return;
		}

		// 设置商品信息
		TextView orderNum = (TextView) findViewById(GBResourceUtils.getResID(this, "id",
				"gbmall_pay_order_num"));
		orderNum.setText(name);

		TextView orderAmount = (TextView) findViewById(GBResourceUtils.getResID(this, "id",
				"gbmall_pay_order_amount"));
		// The shown amount is the currency-sign resource followed by the raw price text; with a
		// sign of '¥' and a price of '12.50', it shows '¥12.50'.
		orderAmount.setText(GBResourceUtils.getString(this, "gbmall_money_sign") + price);

		ytongPayController = new YTPayManager(PayActivity.this, mHandler, orderSource);
		unionPayController = new UnionPayManager(PayActivity.this, mHandler, orderSource);
	}

	/**
	 * Every close path, including the back key and the close button, comes through here, so the
	 * caller always gets mPayState. setResult has to run before super.finish for the result to be
	 * delivered.
	 */
	@Override
	public void finish() {
		setResult(mPayState);

		super.finish();
	}

	/**
	 * Handles messages sent to mHandler; only what values 1 and 7 are acted on. Returning false
	 * lets Handler go on to its own empty handleMessage.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			// 银通支付结果
			YTPayManager ytManager = ytongPayController;
			String result = (String) msg.obj;
			// optString returns an empty string for a missing key, so retCode and retMsg are never
			// null here.
			JSONObject resultJson = PayRequestUtils.parseJson(result);
			String retCode = resultJson.optString("ret_code");
			String retMsg = resultJson.optString("ret_msg");
			String title = GBResourceUtils.getString(ytManager.activity, "gbmall_pay_propmt");
			String codeLabel = GBResourceUtils.getString(ytManager.activity, "gbmall_pay_status_code");
			boolean paid;

			// Codes '0000' and '2008' go on to verification. Every other code fails, and an alert
			// is shown unless the code is '1006'; for example, '9999' shows retMsg, the
			// status-code label and '9999'.
			if (!"0000".equals(retCode) && !"2008".equals(retCode)) {
				if (!retCode.equals("1006")) {
					PayRequestUtils.showAlert(ytManager.activity, title, retMsg + codeLabel + retCode);
				}
				paid = false;
			} else if (new PayResponseVerifier(result).getStatus() == 2) {
				String payResult = resultJson.optString("result_pay");
				// 'SUCCESS' and 'PROCESSING', in any case, both count as paid and are recorded by
				// both analytics calls; any other result_pay value shows the alert.
				if ("SUCCESS".equalsIgnoreCase(payResult) || "PROCESSING".equalsIgnoreCase(payResult)) {
					StatisticsAgent.onProduct(GBMallClient.getContext(), GBOrderTransaction.getOrderID(),
							GBOrderTransaction.getProductID() + "|" + GBOrderTransaction.getProductName(),
							"PaidYTPay");
					MobclickAgent.onEvent(GBMallClient.getContext(), "Paid:" + GBOrderTransaction.getProductID()
							+ "|" + GBOrderTransaction.getProductName());
					paid = true;
				} else {
					PayRequestUtils.showAlert(ytManager.activity, title, retMsg + codeLabel + retCode);
					paid = false;
				}
			} else {
				String tamperMsg = GBResourceUtils.getString(ytManager.activity,
						"gbmall_order_tamper_illegally");
				PayRequestUtils.showAlert(ytManager.activity, title, tamperMsg);
				paid = false;
			}

			// Only a paid result closes the screen. A failure leaves it open, so the user can try
			// again or pick the other channel.
			if (paid) {
				mPayState = PAY_SUCCESS;
				finish();
			}
			break;
		}

		case 7: {
			// 银联订单流水号返回
			UnionPayManager upManager = unionPayController;
			// The progress dialog that the UnionPay click opened is closed first, whatever the
			// outcome.
			if (upManager.progressDialog.isShowing()) {
				upManager.progressDialog.dismiss();
			}

			String title = GBResourceUtils.getString(upManager.activity, "gbmall_pay_propmt");
			String okText = GBResourceUtils.getString(upManager.activity, "gbmall_pay_ok");
			String cancelText = GBResourceUtils.getString(upManager.activity, "gbmall_pay_cancel");

			// A non-empty string in msg.obj is used as the transaction number; a null or empty
			// value falls through to the network-error dialog below.
			if (msg.obj != null && ((String) msg.obj).length() != 0) {
				String tn = (String) msg.obj;
				// The return value of startPay selects the prompt: -1 shows the install message
				// and 2 the update message, while any other value shows no dialog.
				int ret = UPPayAssistEx.startPay(upManager.activity, null, null, tn, upManager.mMode);
				if (ret == 2 || ret == -1) {
					Log.e("PayDemo", " plugin not found or need upgrade!!!");
					AlertDialog.Builder builder = new AlertDialog.Builder(upManager.activity);
					builder.setTitle(title);
					builder.setMessage(ret == -1
							? GBResourceUtils.getString(upManager.activity, "gbmall_uupay_install_msg")
							: GBResourceUtils.getString(upManager.activity, "gbmall_uupay_update_msg"));
					// The ok text sits on the negative button with InstallPluginClickListener, and
					// the cancel text on the positive button with PluginPromptDismissListener;
					// swapping the setters would change which action each label triggers.
					builder.setNegativeButton(okText, new InstallPluginClickListener(upManager));
					builder.setPositiveButton(cancelText, new PluginPromptDismissListener(upManager));
					builder.create().show();
				}
				Log.e("PayDemo", "" + ret);
				// This break skips the network-error dialog, which is reached only when there is
				// no transaction number.
				break;
			}

			String netError = GBResourceUtils.getString(upManager.activity, "gbmall_pay_net_error");
			AlertDialog.Builder builder = new AlertDialog.Builder(upManager.activity);
			builder.setTitle(title);
			builder.setMessage(netError);
			builder.setNegativeButton(okText, new NetErrorDismissListener(upManager));
			builder.create().show();
			break;
		}

		default:
			break;
		}

		return false;
	}

	/**
	 * Reads the UnionPay plugin's outcome from the 'pay_result' extra. requestCode and resultCode
	 * are not checked, so any returning activity that supplies data is handled here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When no data intent comes back, nothing happens and the screen stays open.
		if (data != null) {
			Bundle extras = data.getExtras();
			String str = extras.getString("pay_result");

			UnionPayManager upManager = unionPayController;
			GBResourceUtils.getString(upManager.activity, "gbmall_pay_success");
			String message = GBResourceUtils.getString(upManager.activity, "gbmall_pay_failed");
			GBResourceUtils.getString(upManager.activity, "gbmall_pay_canceled");

			boolean paid = false;

			// 'success' (any case) records the payment and closes with PAY_SUCCESS. 'cancel' shows
			// nothing, 'fail' shows the failed message, and any other value shows the dialog with
			// an empty message.
			if (str.equalsIgnoreCase("success")) {
				StatisticsAgent.onProduct(GBMallClient.getContext(), GBOrderTransaction.getOrderID(),
						GBOrderTransaction.getProductID() + "|" + GBOrderTransaction.getProductName(),
						"PaidUPPay");
				MobclickAgent.onEvent(GBMallClient.getContext(), "Paid:" + GBOrderTransaction.getProductID()
						+ "|" + GBOrderTransaction.getProductName());
				paid = true;
			} else if (!str.equalsIgnoreCase("cancel")) {
				// 非失败的其它结果不显示提示内容
				if (!str.equalsIgnoreCase("fail")) {
					message = "";
				}

				String title = GBResourceUtils.getString(upManager.activity, "gbmall_pay_propmt");
				String okText = GBResourceUtils.getString(upManager.activity, "gbmall_pay_ok");
				AlertDialog.Builder builder = new AlertDialog.Builder(upManager.activity);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton(okText, new PayFailedDismissListener(upManager));
				builder.create().show();
			}

			if (paid) {
				mPayState = PAY_SUCCESS;
				finish();
			}
		}
	}

	/**
	 * Order matters: the layout must be set before findViewById, and mHandler must exist before
	 * initData passes it to the managers. The statistics call at the end still runs when initData
	 * has already called finish.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mHandler = new Handler(this);

		setContentView(GBResourceUtils.getResID(this, "layout", "gbmall_pay_layout"));

		// 核心初始化代码
		int closeId = GBResourceUtils.getResID(this, "id", "gbmall_pay_close_btn");
		int unionPayId = GBResourceUtils.getResID(this, "id", "gbmall_pay_union_pay");
		int ytPayId = GBResourceUtils.getResID(this, "id", "gbmall_pay_yintong_pay");

		mCloseView = findViewById(closeId);
		mUnionView = findViewById(unionPayId);
		mYtongView = findViewById(ytPayId);

		mCloseView.setOnClickListener(mClickListener);
		mUnionView.setOnClickListener(mClickListener);
		mYtongView.setOnClickListener(mClickListener);

		initData();

		StatisticsAgent.onProduct(GBMallClient.getContext(), GBOrderTransaction.getOrderID(),
				GBOrderTransaction.getProductID() + "|" + GBOrderTransaction.getProductName(), "PayActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Back always closes through finish, so mPayState is returned and the key is reported as
	 * handled; other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean eaten = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			eaten = true;
			break;
		default:
			eaten = super.onKeyDown(keyCode, event);
			break;
		}

		return eaten;
	};

}

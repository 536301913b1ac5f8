/*
 * Runs one payment through the installed pay plugin. onCreate reads the order and hash extras,
 * starts a worker HandlerThread and posts a PayTask there. PayTask checks the plugin, fetches the
 * order TN, binds the plugin's IPayService and calls pay, posting UiCallback actions to mHandler
 * that show or remove the managed dialogs built in onCreateDialog. State shared with PayTask and
 * the listeners sits in package-private fields: the download URL, the service proxy and the lock
 * used to wait for it. The listeners and finish actions end the screen through finishWithResult.
 */
package com.oblaren.gfc.GBMall.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.oblaren.gfc.GBMall.GBMallError;
import com.oblaren.gfc.GBMall.SerialTaskQueue;
import com.oblaren.gfc.GBMiscUtils.log.GBLogUtils;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.yintong.android.app.IPayService;
import com.yintong.android.app.IRemoteServiceCallback;

public final class YTPayActivity extends Activity {
	private static final String TAG = "YTPayActivity";

	private static final String YTPAYPLUGIN_TITLE = "连连钱包安全支付";
	private static final String YTPAYPLUGIN_PACKAGENAME = "com.yintong.secure";
	private static final String YTPAYPLUGIN_DEFAULT_VERSION = "2.0";
	private static final String YTPAYPLUGIN_DEFAULT_DOWNLOAD_URL = "http://files.example/appfiles/SecurePay.apk";
	private static final String YTPAYPLUGIN_FILE_NAME = "SecurePay.apk";

	/**
	 * Ids for showDialog and removeDialog; the Show and Remove actions pass these same numbers as
	 * literals, so they must change together.
	 */
	private static final int DIALOG_CHECK_VERSION = 10;
	private static final int DIALOG_GET_ORDER_TN = 11;
	private static final int DIALOG_FAIL = 9;
	private static final int DIALOG_NEED_INSTALL = 13;
	private static final int DIALOG_NEED_DOWNLOAD = 14;

	public static final int REQUEST_CODE = 77895;

	/** How long PayTask waits for the paying service to connect. */
	static final long SERVICE_WAIT_MS = 5000;

	/**
	 * FinishSuccessAction passes RESULT_OK; the dialog listeners and FinishFailAction pass
	 * RESULT_FAIL, even after the user starts a plugin download or install.
	 */
	public static final int RESULT_FAIL = 3841;
	public static final int RESULT_OK = 0;

	/**
	 * Equals the type literal "3" that PayTask passes to GBMallPaymentUtils.getOrderTN.
	 */
	public static final String YT_TYPE = "3";

	public static final int PAY_SUCCESS = 1;
	public static final int PAY_FAILED = -1;

	/**
	 * Written by PayTask on the worker thread before it posts ShowDownloadDialogAction; read by
	 * DownloadNowClickListener on a button tap.
	 */
	String mDownloadUrl;
	/**
	 * Filled from the launching Intent's "name" and "hash" extras, null when absent; PayTask
	 * passes both to getOrderTN.
	 */
	String mOrder;
	String mHash;

	private String mDlgTitle;
	private String mDlgBtnCaptionCancel;

	final SerialTaskQueue mHandler = new SerialTaskQueue();

	/**
	 * PayTask waits on this lock for mYTPayService; PaymentServiceConnection sets the field and
	 * notifies under it.
	 */
	Object mLock = new Object();
	/**
	 * Null until the service connects and again after onServiceDisconnected; PayTask calls
	 * bindService only while it is null.
	 */
	IPayService mYTPayService = null;
	ServiceConnection mSecurePayConnection = new PaymentServiceConnection(this);
	/**
	 * Registered with the service just before pay and unregistered in a finally block right after.
	 */
	IRemoteServiceCallback mCallback = new PayActivityHost(this);

	/**
	 * Runs PayTask off the main thread, since PayTask blocks in mLock.wait and in the remote pay
	 * call.
	 */
	private Handler mWorker;
	private HandlerThread mWorkerThread;

	/**
	 * Not calling super keeps back from finishing the activity; the download, install and fail
	 * dialogs end it through their key listeners instead.
	 */
	@Override
	public final void onBackPressed() {
		// Guard from back key during payment.
		GBLogUtils.DEBUG_DISPLAY(this, "onBackPressed");
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.mDlgTitle = GBResourceUtils.getString(this, "gbmall_dlg_title");
		this.mDlgBtnCaptionCancel = GBResourceUtils.getString(this, "gbmall_btn_caption_cancel");

		final Intent intent = this.getIntent();
		this.mOrder = intent.getStringExtra("name");
		this.mHash = intent.getStringExtra("hash");

		this.mWorkerThread = new HandlerThread("YTPayActivity-thread");
		this.mWorkerThread.start();
		this.mWorker = new Handler(this.mWorkerThread.getLooper());
		// MAX_PRIORITY is 10, so the worker runs at 5, equal to Thread.NORM_PRIORITY.
		this.mWorkerThread.setPriority(Thread.MAX_PRIORITY / 2);
		// One PayTask per onCreate, so a recreated activity starts the plugin check over.
		this.mWorker.post(new PayTask(this));
	}

	@Override
	protected final Dialog onCreateDialog(final int id) {
		final Dialog dialog;

		switch (id) {
		case DIALOG_GET_ORDER_TN: {
			final ProgressDialog progress = new ProgressDialog(this);
			// Not cancelable, so the spinner stays until PayTask posts the matching Remove action.
			progress.setCancelable(false);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setMessage(GBResourceUtils.getString(this, "gbmall_msg_get_order_tn"));
			dialog = progress;
			break;
		}
		case DIALOG_CHECK_VERSION: {
			final ProgressDialog progress = new ProgressDialog(this);
			progress.setCancelable(false);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setMessage(GBResourceUtils.getString(this, "gbmall_msg_checking_plugin_version"));
			dialog = progress;
			break;
		}
		case DIALOG_NEED_DOWNLOAD: {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Back cannot cancel it, so DownloadDialogKeyListener handles back; note download is
			// the negative button and cancel the positive one.
			builder.setCancelable(false);
			builder.setTitle(this.mDlgTitle);
			builder.setMessage(GBResourceUtils.getString(this, "gbmall_ytpay_download_msg"));
			builder.setNegativeButton(GBResourceUtils.getString(this, "gbmall_btn_caption_download_now"),
					new DownloadNowClickListener(this));
			builder.setPositiveButton(this.mDlgBtnCaptionCancel, new DownloadDialogCancelListener(this));
			builder.setOnKeyListener(new DownloadDialogKeyListener(this));
			dialog = builder.create();
			break;
		}
		case DIALOG_NEED_INSTALL: {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setTitle(this.mDlgTitle);
			builder.setMessage(GBResourceUtils.getString(this, "gbmall_ytpay_install_msg"));
			builder.setNegativeButton(GBResourceUtils.getString(this, "gbmall_btn_caption_install_now"),
					new InstallNowClickListener(this));
			builder.setPositiveButton(this.mDlgBtnCaptionCancel, new InstallDialogCancelListener(this));
			builder.setOnKeyListener(new InstallDialogKeyListener(this));
			dialog = builder.create();
			break;
		}
		case DIALOG_FAIL: {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setTitle(this.mDlgTitle);
			// The message is read when the dialog is built, so PayTask sets the last error before
			// posting the show action.
			builder.setMessage(GBMallError.getLastErrorMsg(this));
			builder.setNegativeButton(GBResourceUtils.getString(this, "gbmall_btn_caption_confirm"),
					new YTPayFinishClickListener(this));
			builder.setOnKeyListener(new ErrorDialogKeyListener(this));
			dialog = builder.create();
			break;
		}
		default:
			// Ids not listed here fall back to Activity's default, which returns null.
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
		this.mHandler.cancel();
		// quit stops the worker looper, but a PayTask already running is not interrupted and
		// continues until it returns.
		this.mWorkerThread.quit();
	}

	/**
	 * Common exit for listeners and finish actions: sets the given code with an empty Intent, then
	 * finishes.
	 */
	final void finishWithResult(final int code) {
		// The data marks the result as this screen's own (RESULT_OK here is 0, as RESULT_CANCELED).
		this.setResult(code, new Intent());
		this.finish();
	}

	/**
	 * Main version is the text before the first dot: "2.0" gives 2, "10.3.1" gives 10; no dot
	 * makes indexOf -1 and substring throws, which PayTask's catch turns into the failure dialog.
	 */
	static int getPluginMainVer(final String version) {
		return Integer.valueOf(version.substring(0, version.indexOf(".")));
	}
}

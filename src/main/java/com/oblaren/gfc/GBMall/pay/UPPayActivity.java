/*
 * Screen that runs a payment. onCreate reads the order name and hash from the launching intent,
 * starts a worker thread and posts UPPayPaymentTask to it. Dialogs are built on demand in
 * onCreateDialog from their numeric ids. The launched payment screen's answer comes back in
 * onActivityResult, which records success in statistics and analytics and finishes with RESULT_OK
 * or RESULT_FAIL for the caller. onDestroy cancels the callback queue and stops the worker thread,
 * so it relies on onCreate having run first.
 */
package com.oblaren.gfc.GBMall.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Window;

import com.oblaren.gfc.DownloadUtils.DownloadHelper;
import com.oblaren.gfc.GBMall.GBMallClient;
import com.oblaren.gfc.GBMall.GBMallError;
import com.oblaren.gfc.GBMall.GBOrderTransaction;
import com.oblaren.gfc.GBMall.SerialTaskQueue;
import com.oblaren.gfc.GBMiscUtils.file.GBFileHelper;
import com.oblaren.gfc.GBMiscUtils.log.GBLogUtils;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.GBStatistics.StatisticsAgent;
import com.umeng.analytics.MobclickAgent;

public final class UPPayActivity extends Activity {
    // 隶属我们的状态定义：
    public static final int REQUEST_CODE = 77894;
    public static final int RESULT_OK = 0;
    /**
     * Nonzero, so it stays distinct from RESULT_OK and from the platform's cancel code, both of
     * which are 0.
     */
    public static final int RESULT_FAIL = 0x0f01;

    public static final String UP_TYPE = "1";

    // 隶属本地的各种状态码定义：
    private static final int PLUGIN_NOT_INSTALLED = -1;
    private static final int PLUGIN_NEED_UPGRADE = 2;

    // 隶属系统的UNIONPAY的状态定义：
    private static final String UPPAYPLUGIN_PACKAGENAME = "com.unionpay.uppay";
    private static final String UPPAYPLUGIN_DOWNLOAD_URL = "http://files.example/appfiles/UPPayPluginEx.apk";
    private static final String UPPAYPLUGIN_FILE_NAME = "UPPayPluginEx.apk";
    private static final String UPPAYPLUGIN_TITLE = "银联手机支付服务";

    // 隶属本地的各种对话框的ID定义：
    private static final int DIALOG_FAIL = 9;
    private static final int DIALOG_GET_ORDER_TN = 11;
    private static final int DIALOG_NEED_UPGRADE = 12;
    private static final int DIALOG_REQ_PLUGIN = 13;

    // 隶属本地的各种提示对话框的文本的成员变量定义：
    String mMode = "00";

    private String mDlgTitle;
    private String mDlgBtnCaptionOK;
    private String mDlgBtnCaptionCancel;
    String mOrder;
    String mHash;

    private Handler mWorker;
    /**
     * Started in onCreate and quit in onDestroy.
     */
    private HandlerThread mWorkerThread;
    /**
     * Created together with the activity, so it exists whenever onDestroy cancels it.
     */
    final SerialTaskQueue mHandler = new SerialTaskQueue();

    final void finishWithResult(int code) {
        // The data marks the result as this screen's own (RESULT_OK here is 0, as RESULT_CANCELED).
        setResult(code, new Intent());
        finish();
    }

    // 监听手机银联支付结果：
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null == data) {
            // 3841 is 0x0f01, the same value as RESULT_FAIL, so a missing data intent counts as a
            // failed payment.
            finishWithResult(3841);
            return;
        }
        Bundle bundle = data.getExtras();
        String payStatus = bundle.getString("pay_result");
        // The match ignores case, so "SUCCESS" also counts as paid; any other status finishes with
        // RESULT_FAIL.
        if (payStatus.equalsIgnoreCase("success")) {
            String productID = GBOrderTransaction.getProductID() + "|"; // 补上'|'
            String orderID = GBOrderTransaction.getOrderID();

            // With product ID P and name N, both events carry "P|N": the statistics event under
            // the label PaidUPPay, and the analytics event as "Paid:P|N".
            StatisticsAgent.onProduct(GBMallClient.getContext(), orderID, productID
                    + GBOrderTransaction.getProductName(), "PaidUPPay");
            MobclickAgent.onEvent(GBMallClient.getContext(), "Paid:" + productID
                    + GBOrderTransaction.getProductName());
            finishWithResult(RESULT_OK);
        }
        else {
            finishWithResult(RESULT_FAIL);
        }
    }

    @Override
    public final void onBackPressed() {
        // Only logs and never calls super, so the back key does not close this screen.
        GBLogUtils.DEBUG_DISPLAY(this, "onBackPressed");
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content view is set, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mDlgTitle = GBResourceUtils.getString(this, "gbmall_dlg_title");
        mDlgBtnCaptionOK = GBResourceUtils.getString(this, "gbmall_btn_caption_confirm");
        mDlgBtnCaptionCancel = GBResourceUtils.getString(this, "gbmall_btn_caption_cancel");

        Intent intent = getIntent();
        // Either extra is null if the launching intent does not carry it.
        mOrder = intent.getStringExtra("name"); // 订单
        mHash = intent.getStringExtra("hash"); // 哈希

        mWorkerThread = new HandlerThread("UPPayActivity-thread");
        // The thread is started before getLooper, which waits for the thread's looper and returns
        // null if the thread is not alive.
        mWorkerThread.start();
        mWorker = new Handler(mWorkerThread.getLooper());
        mWorkerThread.setPriority(Thread.NORM_PRIORITY);
        // The payment work runs on the worker thread, which keeps the main thread free for dialogs
        // and callbacks.
        mWorker.post(new UPPayPaymentTask(this, (byte) 0));
    }

    @Override
    protected final Dialog onCreateDialog(int id) {
        Dialog dialog;
        AlertDialog.Builder builder;

        switch (id) {
        case DIALOG_REQ_PLUGIN:
            builder = new AlertDialog.Builder(this);
            // Not cancelable, so this dialog closes only through its buttons or what the key
            // listener does.
            builder.setCancelable(false);
            builder.setTitle(mDlgTitle);

            // If the plugin file has already been downloaded, the dialog offers to install it;
            // otherwise, including when the path is null, it offers the download.
            String filePath = DownloadHelper.getOutputFilePath(UPPAYPLUGIN_FILE_NAME);
            if (filePath != null && GBFileHelper.isFileExists(filePath)) {
                builder.setMessage(GBResourceUtils.getString(UPPayActivity.this,
                        "gbmall_uupay_install_msg"));
                builder.setNegativeButton(
                        GBResourceUtils.getString(UPPayActivity.this, "gbmall_btn_caption_install_now"),
                        new InstallApkClickListener(this, filePath));
            }
            else {
                builder.setMessage(GBResourceUtils.getString(UPPayActivity.this,
                        "gbmall_uupay_download_msg"));
                builder.setNegativeButton(
                        GBResourceUtils.getString(UPPayActivity.this, "gbmall_btn_caption_download_now"),
                        new DownloadPluginClickListener(this));
            }
            builder.setPositiveButton(mDlgBtnCaptionCancel, new UPPayNegativeFinishListener(this));
            builder.setOnKeyListener(new UPPayKeyCloseListener(this));
            dialog = builder.create();
            break;
        case DIALOG_NEED_UPGRADE:
            builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle(mDlgTitle);
            builder.setMessage(GBResourceUtils.getString(this, "gbmall_uupay_need_update_msg"));
            builder.setNegativeButton(GBResourceUtils.getString(this, "gbmall_btn_caption_confirm"),
                    new UPPayDismissFinishListener(this));
            builder.setOnKeyListener(new UPPayKeyBackListener(this));
            dialog = builder.create();
            break;
        case DIALOG_FAIL:
            builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle(mDlgTitle);
            // The message is read only when the dialog is built, and Activity keeps a built dialog
            // per id until it is removed, so a reused dialog keeps its first text.
            builder.setMessage(GBMallError.getLastErrorMsg(this));
            builder.setNegativeButton(GBResourceUtils.getString(this, "gbmall_btn_caption_confirm"),
                    new UPPayConfirmFinishListener(this));
            builder.setOnKeyListener(new UPPayKeyFinishListener(this));
            dialog = builder.create();
            break;
        case DIALOG_GET_ORDER_TN:
            // A spinner with no cancel path: it stays up until code dismisses it.
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(GBResourceUtils.getString(this, "gbmall_msg_get_order_tn"));
            dialog = progressDialog;
            break;
        default:
            // Unknown ids go to Activity's default, which returns null.
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Cancels the callback queue before quitting the looper; quit drops messages not yet
        // handled, but a task that is already running keeps going until it returns.
        mHandler.cancel();
        mWorkerThread.quit();
    }
}

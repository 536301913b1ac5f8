/*
 * Drives a UnionPay payment from an activity. startPay shows a progress dialog and runs
 * UnionPayOrderTask on a new thread, which fetches pay data from the PayOrderSource and sends it
 * to the handler as a message with what 7. handlePayMessage closes the progress dialog and shows a
 * network-error alert when the data is empty; otherwise it passes the data to
 * UPPayAssistEx.startPay and offers to install the bundled plugin if the library reports it
 * missing or outdated. handlePayResult maps a result string of success, fail or cancel to
 * statistics events, an alert, or silence.
 */
package com.oblaren.gfc.GBMall.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.oblaren.gfc.GBMall.GBMallClient;
import com.oblaren.gfc.GBMall.GBOrderTransaction;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.GBStatistics.StatisticsAgent;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *
 * 銀聯支付管理
 *
 */
public final class UnionPayManager {

    /**
     * Context for dialogs, string resources, asset copies and the payment library call.
     */
    public Activity activity = null;
    
    /**
     * 銀聯支付handler
     */
    Handler mHandler = null;
    
    /**
     * Created by startPay and read by handlePayMessage without a null check, so startPay must run
     * first or handlePayMessage throws NullPointerException.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Supplies the pay data on the worker thread in UnionPayOrderTask.
     */
    PayOrderSource orderProvider;
    
    private static final String LOG_TAG = "PayDemo";

    /**
     * Value of Message.what that UnionPayOrderTask sets on the pay-data message.
     */
    public static final int MSG_WHAT_ORDER = 7;

    /**
     * 银联支付类型
     */
    public static final String UP_TYPE = "1";
    /**
     * Mode string passed to UPPayAssistEx.startPay in handlePayMessage.
     */
    public String mMode = "01";
    /**
     * Return values of UPPayAssistEx.startPay that open the plugin install or update prompt.
     */
    private static final int PLUGIN_NOT_INSTALLED = -1;

    private static final int PLUGIN_NEED_UPGRADE = 2;
    private static Activity getActivity(UnionPayManager payManager) {
        return payManager.activity;
    }

    private static Handler getHandler(UnionPayManager payManager) {
        return payManager.mHandler;
    }

    private static PayOrderSource getOrderProvider(UnionPayManager payManager) {
        return payManager.orderProvider;
    }

    /**
     * 初始化银联支付
     *
     * @param activity
     * Activity对象
     * @param handler
     * handler对象
     */
    public UnionPayManager(Activity activity, Handler handler, PayOrderSource provider) {
        this.activity = activity;
        this.mHandler = handler;
        this.orderProvider = provider;
    }

    /**
     * 处理支付异步过程中收到的消息，一般的失败消息销毁加载框，然后提示客户所发生的事件
     *
     * @param msg
     * 消息
     */
    private void handlePayMessage(Message msg) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        String paypropmt = GBResourceUtils.getString(activity,"gbmall_pay_propmt");
        String payok = GBResourceUtils.getString(activity,"gbmall_pay_ok");
        String paycancel = GBResourceUtils.getString(activity,"gbmall_pay_cancel");
        // A null or empty obj means getPayData produced nothing, so the user sees a network-error
        // alert and nothing is sent to the payment library.
        if (msg.obj == null || ((String) msg.obj).length() == 0) {
            String payneterror = GBResourceUtils.getString(activity, "gbmall_pay_net_error");
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(paypropmt);
            builder.setMessage(payneterror);
            builder.setNegativeButton(payok, new NetErrorDismissListener(this));
            builder.create().show();
        } else {

            String tn = "";
            tn = (String) msg.obj;
            // The pay data itself is used as the transaction number; the returned status code
            // decides whether the plugin prompt is needed.
            int ret = UPPayAssistEx.startPay(activity, null, null, tn, mMode);
            if(ret == PLUGIN_NEED_UPGRADE||ret == PLUGIN_NOT_INSTALLED){
                Log.e(LOG_TAG, " plugin not found or need upgrade!!!");
                // 需要安装pluginEx
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(paypropmt);
                // A return of -1 selects the install text and 2 selects the update text.
                String msgtext = ret==PLUGIN_NOT_INSTALLED?GBResourceUtils.getString(activity,"gbmall_uupay_install_msg"):GBResourceUtils.getString(activity,"gbmall_uupay_update_msg");
                builder.setMessage(msgtext);
                // The OK button copies and installs the bundled plugin; the cancel button only
                // closes the prompt.
                builder.setNegativeButton(payok,new  InstallPluginClickListener(this));
                builder.setPositiveButton(paycancel, new PluginPromptDismissListener(this));
                builder.create().show();
            }
            // The return code is logged for every outcome, including a normal start.
            Log.e(LOG_TAG, "" + ret);
            
        }
    }

    /**
     * 从Assets目录拷贝文件到指定路径
     * @param context
     * @param fileName
     * @param savePath
     * @return 拷贝是否成功
     */
    public static boolean copyAssetToFile(Context context, String fileName, String savePath) {
        InputStream fis = null;
        FileOutputStream fos = null;
        try {
            // A missing asset throws IOException here, and the method returns false.
            fis = context.getAssets().open(fileName);
            File file = new File(savePath);
            // createNewFile returns false if the file already exists; the stream opened next then
            // truncates and overwrites it.
            file.createNewFile();
            fos = new FileOutputStream(file);
            byte[] temp = new byte[1024];
            int i = 0;
            // Copies in 1024-byte chunks until read returns -1 at end of stream; for example, a
            // 2500-byte asset is written as 1024, 1024 and 452 bytes.
            while ((i = fis.read(temp)) > 0) {
                fos.write(temp, 0, i);
            }
            fos.close();
            fis.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after an IOException, because success returns true inside the try block.
        return false;
    }

    /**
     * 处理支付响应
     *
     * @param result
     * 支付接口返回结果或者桌面客户端获取到的支付结果
     * @return 是否支付成功
     */
    private boolean handlePayResult(String result) {
        String paysuccess = GBResourceUtils.getString(activity, "gbmall_pay_success");
        String payfailed = GBResourceUtils.getString(activity, "gbmall_pay_failed");
        String paycanceled = GBResourceUtils.getString(activity, "gbmall_pay_canceled");
        boolean flag;
        // Matching ignores case, so SUCCESS or Success also counts as paid.
        if (result.equalsIgnoreCase("success")) {
            // 结果result表示支付的状况:"成功"为success,"失败"为fail,"取消"为cancel.
            StatisticsAgent.onProduct(GBMallClient.getContext(),
                    GBOrderTransaction.getOrderID(), GBOrderTransaction
                            .getProductID()
                            + "|" + GBOrderTransaction.getProductName(),
                    "PaidUPPay");
            // Both statistics services record the product id and name joined by a pipe; for
            // example, id 42 and name Gold give 42|Gold.
            MobclickAgent.onEvent(GBMallClient.getContext(),
                    "Paid:" + GBOrderTransaction.getProductID() + "|" + GBOrderTransaction.getProductName());
            flag = true;
        } else {
            // Results other than fail and cancel keep msg empty, so the alert shows a title and an
            // OK button with no message text.
            String msg = "";
            
            if (result.equalsIgnoreCase("fail")) {
                // 支付失败：给客户提示（一些原因描述等)
                msg = payfailed;
            }else if(result.equalsIgnoreCase("cancel")) {
                //用户支付被撤销，不提示
                return false;
            }
            String paypropmt = GBResourceUtils.getString(activity,"gbmall_pay_propmt");
            String payok = GBResourceUtils.getString(activity,"gbmall_pay_ok");
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(paypropmt);
            builder.setMessage(msg);
            builder.setInverseBackgroundForced(true);
            builder.setNegativeButton(payok, new  PayFailedDismissListener(this));
            builder.create().show();
            flag = false;
        }
        return flag;
    }

    /**
     * 开始银联支付，銀聯支付是否能夠完成，連網為前提
     * 
     * @param orderInfo
     *            订单信息
     */
    private void startPay(String orderInfo) {
        String payconneting = GBResourceUtils.getString(activity,"gbmall_pay_conneting");
        // Indeterminate progress dialog with an empty title; it stays up until handlePayMessage
        // dismisses it.
        progressDialog = ProgressDialog
                .show(activity, "", payconneting, true);
        // The order request runs off the UI thread, and its result arrives later as a handler
        // message.
        new Thread(new UnionPayOrderTask(this,orderInfo)).start();
    }

}

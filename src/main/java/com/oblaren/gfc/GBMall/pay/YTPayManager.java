/*
 * Holds what a payment through MobileSecurePayer needs: the activity, a handler, an order source,
 * the payer, and a YTPayClient built from the activity. YTPayOrderTask drives the payer on a
 * worker thread using this manager's handler. handleYTResponse parses the JSON response, and for
 * ret_code 0000 or 2008 checks it with PayResponseVerifier. A verified response whose result_pay
 * is SUCCESS or PROCESSING counts as paid and is logged to both statistics services. Any other
 * outcome shows an alert, except ret_code 1006, which stays silent.
 */
package com.oblaren.gfc.GBMall.pay;

import android.app.Activity;
import android.os.Handler;

import com.oblaren.gfc.GBMall.GBMallClient;
import com.oblaren.gfc.GBMall.GBOrderTransaction;
import com.oblaren.gfc.GBMall.pay.securepay.MobileSecurePayer;
import com.oblaren.gfc.GBMall.pay.helper.PayRequestUtils;
import com.oblaren.gfc.GBMall.pay.helper.PayResponseVerifier;
import com.oblaren.gfc.GBMall.pay.helper.YTPayClient;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.GBStatistics.StatisticsAgent;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 *
 * 易通支付管理类
 *
 */
 public final class YTPayManager {
    /**
     * Handler that YTPayOrderTask passes to payState.pay.
     */
    Handler mHandler;
    // 手机支付client
    private YTPayClient payClient;
    public Activity activity;
    /**
     * Payer used by YTPayOrderTask; each manager creates its own instance.
     */
    MobileSecurePayer payState = new MobileSecurePayer();
    PayOrderSource orderProvider;
    
    /**
     * 易通支付类型
     */
    public static final String YT_TYPE = "3";

    private static Activity getActivity(YTPayManager payManager) {
        return payManager.activity;
    }
    private static Handler getHandler(YTPayManager payManager) {
        return payManager.mHandler;
    }
    private YTPayClient getPayClient() {
        return payClient;
    }
    private static MobileSecurePayer getPayState(YTPayManager payManager) {
        return payManager.payState;
    }
    private static PayOrderSource getOrderProvider(YTPayManager payManager) {
        return payManager.orderProvider;
    }

    /**
     * 创建YTPayManager
     *
     * @param activity
     * 当前支付的activity
     * @param handler
     * 当前支付的handler
     */
    public YTPayManager(Activity activity, Handler handler, PayOrderSource provider) {
        payClient = new YTPayClient(activity);
        this.mHandler = handler;
        this.activity = activity;
        this.orderProvider = provider;
    }

    /**
     * 处理易通手机支付反回值
     *
     * @param response
     * 支付以后处理的结果进行处理
     * @return 是否支付成功
     *
     */
    private boolean handleYTResponse(String response) {
        boolean paySuccess = false;
        JSONObject payResult = PayRequestUtils.parseJson(response);
        // optString returns an empty string for a missing key, so a response without ret_code
        // falls through to the final alert branch.
        String retCode = payResult.optString("ret_code");
        String retMsg = payResult.optString("ret_msg");
        String payprompt = GBResourceUtils.getString(activity,"gbmall_pay_propmt")  ;
        String failStatusCode = GBResourceUtils.getString(activity,"gbmall_pay_status_code");
        if (retCode.equals("0000") || retCode.equals("2008")) {
            PayResponseVerifier verifyReponse = new PayResponseVerifier(
                    response);
            // Verifier status 2 is the only value accepted; any other status shows the
            // tampered-order alert.
            if (verifyReponse.getStatus() == 2) {
                String pay = payResult.optString("result_pay");
                // PROCESSING counts as paid as well as SUCCESS, and both are compared without
                // regard to case.
                if (!("SUCCESS".equalsIgnoreCase(pay) || "PROCESSING"
                        .equalsIgnoreCase(pay))) {
                	// The alert text joins the server message, the status-code label and the code
                	// with no separators, for example message, label, then 2008.
                	PayRequestUtils.showAlert(activity, payprompt, retMsg + failStatusCode + retCode);
                } else {
                    StatisticsAgent.onProduct(GBMallClient.getContext(), GBOrderTransaction.getOrderID(), GBOrderTransaction.getProductID() + "|" + GBOrderTransaction.getProductName(), "PaidYTPay");
                    MobclickAgent.onEvent(GBMallClient.getContext(), "Paid:" + GBOrderTransaction.getProductID() + "|" + GBOrderTransaction.getProductName());
                    paySuccess = true;
                }

            } else {
                String paysignaltamper =  GBResourceUtils.getString(activity,"gbmall_order_tamper_illegally");
                PayRequestUtils.showAlert(activity,payprompt, paysignaltamper);
            }
        } else if (retCode.equals("1006")) {
            // 返回码1006时不提示
        } else {
        	// Covers every ret_code other than 0000, 2008 and 1006, including an empty one, with
        	// the same joined message, label and code.
        	PayRequestUtils.showAlert(activity, payprompt, retMsg + failStatusCode + retCode);
        }
        return paySuccess;
    }

    private static void startPay() {
    }

}

package com.oblaren.gfc.GBMall;

import android.content.Intent;

/**
 * Receives the progress of a GBOrderTransaction. onFnished carries the result Intent, and onError
 * carries an error code.
 */
public interface GBOrderTransactionCallback {

    /**
     * 开始进入支付程序。
     */
    void onStart();

    /**
     * 成功得到OrderDetails.
     */
    void onGetOrderOK();

    /**
     * {@link GBOrderTransaction}成功退出时触发通知。
     */
    void onFnished(Intent data);

    /**
     * 支付检查成功
     */
    void onCheckPaymentOK();

    /**
     * 出错时触发通知。
     * @param errorCode 错误代码。
     */
    void onError(int errorCode);
}

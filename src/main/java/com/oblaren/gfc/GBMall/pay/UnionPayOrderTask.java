/*
 * Worker-thread runnable that fetches pay data from the manager's order source and sends it to the
 * manager's handler as a message with what MSG_WHAT_ORDER (7). A null result is passed on
 * unchanged, and the receiving side treats null or empty data as a network error.
 */
package com.oblaren.gfc.GBMall.pay;

import android.os.Message;

public final class UnionPayOrderTask implements Runnable {
    final UnionPayManager manager ;
    final String orderInfo;

    public UnionPayOrderTask(UnionPayManager manager, String orderInfo) {
        this.manager = manager;
        this.orderInfo = orderInfo;
    }

    @Override
    public final void run() {
        PayOrderSource provider = manager.orderProvider;
        String orderInfo = this.orderInfo;
        String payData = provider.getPayData();

        Message msg = manager.mHandler.obtainMessage();
        msg.obj = payData;
        msg.what = UnionPayManager.MSG_WHAT_ORDER;
        manager.mHandler.sendMessage(msg);
    }

}

/*
 * Worker-thread runnable that fetches pay data from the manager's order source and hands it to the
 * manager's MobileSecurePayer, together with the handler, the value 1 and the activity.
 */
package com.oblaren.gfc.GBMall.pay;

final class YTPayOrderTask implements Runnable {
    final YTPayManager manager;
    final String orderInfo;

    private YTPayOrderTask(YTPayManager manager, String orderInfo) {
        this.manager = manager;
        this.orderInfo = orderInfo;
    }

    @Override
    public final void run() {
        PayOrderSource provider = manager.orderProvider;
        String orderInfo = this.orderInfo;
        String payData = provider.getPayData();

        manager.payState.pay(payData, manager.mHandler,1,
                manager.activity,null);
    }

}

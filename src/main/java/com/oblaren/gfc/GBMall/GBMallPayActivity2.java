package com.oblaren.gfc.GBMall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblaren.gfc.GBMall.pay.UPPayActivity;
import com.oblaren.gfc.GBMall.pay.YTPayActivity;
import com.oblaren.gfc.GBMiscUtils.log.GBLogUtils;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.GBStatistics.StatisticsAgent;

/**
 * Screen for choosing a payment method. Every exit goes through finish(), so the caller always
 * gets mPayState as the result code: PAY_SUCCESS only after a child payment screen reports
 * success, otherwise PAY_FAILED.
 */
public final class GBMallPayActivity2 extends Activity {
    /**
     * Pay status is success.
     */
    public static final int PAY_SUCCESS = 0;

    /**
     * Pay status failed.
     */
    public static final int PAY_FAILED = -1;

    /**
     * 请求码
     */
    public static final int REQUESTCODE = 77888;

    /**
     * 支付状态，默认是支付失败
     */
    private int mPayState = PAY_FAILED;

    /**
     * 订单号
     */
    private String mOrder;

    /**
     * hash
     */
    private String mHash;

    /**
     * 关闭按钮
     */
    View mCloseView;

    /**
     * 银联支付方式
     */
    View mUnionView;

    /**
     * 银通支付方式
     */
    View mYtongView;

    /**
     * 当前是否有子Activity在运行
     */
    boolean mWaittingResult = false;

    /**
     * 在支付中则不能按back键，防止重复支付
     */
    @Override
    public final void onBackPressed() {
        GBLogUtils.DEBUG_DISPLAY(this, "onBackPressed");
        // Back is ignored while a payment screen started from here is pending. onActivityResult
        // clears the flag again.
        if (!mWaittingResult) {
            super.onBackPressed();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name at run time, so these resource names must
        // exist in the host package.
        this.setContentView(GBResourceUtils.getResID(this, "layout", "gbmall_pay_layout"));

        int id_close_btn = GBResourceUtils.getResID(this, "id", "gbmall_pay_close_btn");
        int id_union_pay = GBResourceUtils.getResID(this, "id", "gbmall_pay_union_pay");
        int id_ytong_pay = GBResourceUtils.getResID(this, "id", "gbmall_pay_yintong_pay");

        mCloseView = findViewById(id_close_btn);
        mUnionView = findViewById(id_union_pay);
        mYtongView = findViewById(id_ytong_pay);

        mCloseView.setOnClickListener(mClickListener);
        mUnionView.setOnClickListener(mClickListener);
        mYtongView.setOnClickListener(mClickListener);

        // initData may already call finish(); the statistics call below still runs.
        initData();
        StatisticsAgent.onProduct(GBMallClient.getContext(), GBOrderTransaction.getOrderID(), GBOrderTransaction.getProductID() + "|" + GBOrderTransaction.getProductName(), "PayActivity2");
    }

    /**
     * 设置返回事件
     */
    @Override
    public final void finish() {
        // Sets the result on every exit path, including back and the close button. The data marks
        // it as this screen's own result: PAY_SUCCESS (0) is also RESULT_CANCELED, which a screen
        // that ends without a result reports.
        setResult(mPayState, new Intent());
        super.finish();
    }

    /**
     * 处理支付界面返回的结果
     */
    @Override
    protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Any returned result clears the flag, whatever the request code, so back works again even
        // after a failed or cancelled payment.
        mWaittingResult = false;

        // 77894 and 77895 are the request codes used by startUPPayActivity and startYTPayActivity.
        // On any other outcome the screen stays open so another method can be tried.
        // A payment screen that ended without a result (no data) has not paid.
        if ((requestCode == 77895 || requestCode == 77894) && resultCode == PAY_SUCCESS && data != null) {
            mPayState = PAY_SUCCESS;
            finish();
        }
    }

    private void initData() {
        final Intent intent = getIntent();
        // 获取上一个界面传递过来的数据
        final String price = intent.getStringExtra("price");
        // The "name" extra holds the order number (see GBMallPaymentUtils.getPaymentIntent).
        final String order = intent.getStringExtra("name");
        final String hash = intent.getStringExtra("hash");

        this.mOrder = order;
        this.mHash = hash;

        // finish() does not stop this method, so the labels below are still filled even when hash
        // or price is missing.
        if (mHash == null || price == null) {
            finish();
        }

        // 订单号
        TextView tv = (TextView) this.findViewById(GBResourceUtils.getResID(this, "id", "gbmall_pay_order_num"));
        tv.setText(mOrder);
        // 支付金额
        tv = (TextView) this.findViewById(GBResourceUtils.getResID(this, "id", "gbmall_pay_order_amount"));
        // Shows the money sign string followed by the raw price text, e.g. the sign plus "12.00".
        tv.setText(GBResourceUtils.getString(this, "gbmall_money_sign") + price);

    }

    /**
     * 按钮点击事件执行类
     */
    private View.OnClickListener mClickListener = new GBMallPayClickListener(this);

    /**
     * 启动银联支付界面
     *
     */
    final void startUPPayActivity() {
        Intent intent = new Intent();
        intent.setClass(this, UPPayActivity.class);
        intent.putExtra("hash", mHash);
        intent.putExtra("name", mOrder);
        // Set before starting so back is blocked until onActivityResult runs.
        mWaittingResult = true;
        startActivityForResult(intent, 77894);
    }

    /**
     * 启动银通支付界面
     */
    final void startYTPayActivity() {
        Intent intent = new Intent();
        intent.setClass(this, YTPayActivity.class);
        intent.putExtra("hash", mHash);
        intent.putExtra("name", mOrder);
        mWaittingResult = true;
        startActivityForResult(intent, 77895);
    }

}

package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for UnionPay's payment plugin screen (billing; the plugin app is not on this machine). It takes
 * no payment: it ends at once with "pay_result" = "fail", how the pay screens read a payment that did not
 * go through.
 */
public final class PluginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "fail"));
        finish();
    }
}

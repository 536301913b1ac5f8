package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PluginActivity;

/**
 * Stand-in for UnionPay's payment assistant (billing, not served by any registry). It starts the stand-in
 * plugin screen, which answers every payment unpaid: the calling activity gets "pay_result" = "fail" back in
 * onActivityResult.
 */
public final class UPPayAssistEx {
    /** The callers read the result by its extra, not by the request code. */
    private static final int REQUEST_CODE = 10;

    private UPPayAssistEx() {
    }

    /** Returns 0: the plugin is here and started (the callers read -1 as not installed, 2 as too old). */
    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo,
            String mode) {
        activity.startActivityForResult(new Intent(activity, PluginActivity.class), REQUEST_CODE);
        return 0;
    }
}

/*
 * Button handler for the payment-failed alert shown by UnionPayManager; a click dismisses the
 * dialog and does nothing else.
 */
package com.oblaren.gfc.GBMall.pay;

import android.content.DialogInterface;

public final class PayFailedDismissListener implements DialogInterface.OnClickListener {
    final UnionPayManager manager;

    public PayFailedDismissListener(UnionPayManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}

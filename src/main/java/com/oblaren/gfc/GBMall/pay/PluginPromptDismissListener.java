/*
 * Cancel-button handler for the plugin install or upgrade prompt; it dismisses the dialog without
 * copying or installing anything.
 */
package com.oblaren.gfc.GBMall.pay;

import android.content.DialogInterface;

public final class PluginPromptDismissListener implements DialogInterface.OnClickListener {

    final UnionPayManager manager;

    public PluginPromptDismissListener(UnionPayManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}

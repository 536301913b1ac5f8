/*
 * Handles a tap in the effect chooser. A new, in-range choice is saved to preferences, recorded in
 * the chooser and broadcast with the effect name so it takes effect at once. Taps on the current
 * choice only dismiss.
 */
package com.oblaren.winguo.hybrid3.policy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.oblaren.winguo.hybrid3.utils.Preferences;

class EffectChooserClickListener implements DialogInterface.OnClickListener {
    final EffectChooserDialog chooser;
    final Context ctx;

    EffectChooserClickListener(EffectChooserDialog chooser, Context ctx) {
        this.chooser = chooser;
        this.ctx = ctx;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which != chooser.selectedIndex) {
            // Out-of-range indices return before dismiss, so the dialog stays open.
            if (which < 0 || which >= chooser.effectNames.length) {
                return;
            }
            chooser.selectedIndex = which;

            // 改动立即可以生效
            String newEffectName = chooser.effectNames[which];
            Preferences.getInstance().setAppListEffect(newEffectName);
            Intent intent = new Intent(
                    "com.oblaren.winguo.applist.EFFECT_CHANGED");
            intent.putExtra("applist_effect_type",
                    newEffectName);
            ctx.sendBroadcast(intent);
        }
        dialog.dismiss();
    }
}

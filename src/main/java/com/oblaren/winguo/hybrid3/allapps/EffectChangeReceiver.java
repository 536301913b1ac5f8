package com.oblaren.winguo.hybrid3.allapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * EffectChooserDialog picked another page effect: the panel's page container takes it at once.
 */
class EffectChangeReceiver extends BroadcastReceiver {
    final EffectView view;

    EffectChangeReceiver(EffectView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String effect = intent.getStringExtra(EffectView.EXTRA_EFFECT_TYPE);
        if (effect != null) {
            view.setEffect(effect);
        }
    }
}

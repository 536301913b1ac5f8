/*
 * Builds the single-choice dialog for app list effects. The constructor reads the saved effect
 * from preferences and scans the effect name array for the first entry equal to it, and
 * createDialog checks that entry.
 */
package com.oblaren.winguo.hybrid3.policy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.oblaren.winguo.hybrid3.utils.Preferences;

class EffectChooserDialog {
    String[] effectNames;

    /**
     * Stays -1 when the saved effect matches no entry, and a checked index of -1 leaves no item
     * checked in the dialog.
     */
    int selectedIndex = -1;

    public EffectChooserDialog(Context ctx) {
        String effect = Preferences.getInstance().getAppListEffect();

        this.effectNames = ctx.getResources().getStringArray(2131558401);
        if (this.effectNames != null) {
            for (int i = 0; i < effectNames.length; i++) {
                String name = effectNames[i];
                // Null entries are skipped so equals is never called on null.
                if (name == null) {
                    continue;
                }

                if (name.equals(effect)) {
                    selectedIndex = i;
                    break;
                }
            }
        }
    }

    Dialog createDialog(Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(2131427342)
                .setSingleChoiceItems(2131558400,
                        selectedIndex, new EffectChooserClickListener(this, ctx));
        return builder.create();
    }
}

/*
 * Closes the VoiceActivity whenever the download prompt is cancelled rather than answered with a
 * button.
 */
package com.oblaren.CommonActivity.VoiceWnd;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    final VoiceActivity activity;

    FinishOnCancelListener(VoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }

}

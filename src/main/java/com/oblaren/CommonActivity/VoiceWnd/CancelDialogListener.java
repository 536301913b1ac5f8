/*
 * Negative-button handler of the download prompt: declining closes the VoiceActivity without
 * starting a download.
 */
package com.oblaren.CommonActivity.VoiceWnd;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final VoiceActivity activity;

    CancelDialogListener(VoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}

/*
 * Closes the VoiceActivity when the back key reaches the download prompt.
 */
package com.oblaren.CommonActivity.VoiceWnd;

import android.content.DialogInterface;
import android.view.KeyEvent;

class FinishOnKeyListener implements DialogInterface.OnKeyListener {
    final VoiceActivity activity;

    FinishOnKeyListener(VoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.finish();
        }
        // Returning false leaves the key unconsumed, so the dialog still does its own back
        // handling after the activity is told to finish.
        return false;
    }

}

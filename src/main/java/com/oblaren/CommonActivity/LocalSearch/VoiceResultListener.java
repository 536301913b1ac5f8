/*
 * Reacts to the input controller's callbacks: finishing hides input and refreshes suggestions, and
 * result type 32774 opens VoiceActivity for a result with request code 0xa00100.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.content.Intent;
import android.widget.Toast;

import com.oblaren.CommonActivity.VoiceWnd.VoiceActivity;
import com.oblaren.wgim.framework.lolila.controller.ResultListener;

class VoiceResultListener extends ResultListener {
	final LocalSearchActivity activity;
	VoiceResultListener(LocalSearchActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFinish() {
        activity.imController.hideInput();
        activity.refreshSuggestionsVisibility();
	}

	@Override
	public void onActivityResult(int type, Intent intent) {
		if (32774 == type) {
            Intent act = new Intent(activity, VoiceActivity.class);
            activity.startActivityForResult(act, 0xa00100);
		} else {
            // Any other type opens the clear-history dialog when the field's text passes
            // strIsValid, and otherwise shows a short empty-input hint.
            if (activity.strIsValid(activity.inputEdit.getText().toString())) {
                activity.showClearHistoryDialog();
            } else {
                Toast.makeText(activity.context, R.string.localsearch_hint_empty, Toast.LENGTH_SHORT).show();
            }
		}
	}
}

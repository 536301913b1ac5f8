/*
 * Handles voice input results for the search screen: finishing hides the input and refreshes the
 * list, and a returned activity result either opens the voice screen, offers to clear a valid
 * input, or shows a short toast.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.content.Intent;
import android.widget.Toast;

import com.oblaren.CommonActivity.VoiceWnd.VoiceActivity;
import com.oblaren.wgim.framework.lolila.controller.ResultListener;

class VoiceResultCallback extends ResultListener {
	//--------------------------------------------------------------------------
	// internal state
	//--------------------------------------------------------------------------
	
	final LocalSearchController activity;
	
	//--------------------------------------------------------------------------
	// constructor
	//--------------------------------------------------------------------------
	
	VoiceResultCallback(LocalSearchController activity) {
		this.activity = activity;
	}
	
	//--------------------------------------------------------------------------
	// handling
	//--------------------------------------------------------------------------
	
	@Override
	public void onFinish() {
		activity.inputHelper.hideInput();
		activity.updateListVisibility();
	}
	
	@Override
	public void onActivityResult(int requestCode, Intent data) {
		// Request code 32774 starts VoiceActivity for a result under request code 10486272; any
		// other code runs strIsValid on the current field text to choose between the confirm
		// dialog and the toast.
		if (32774 == requestCode) {
			Intent intent = new Intent(activity.activity, VoiceActivity.class);
			activity.activity.startActivityForResult(intent, 10486272);
		} else if (activity.strIsValid(activity.inputEdit.getText().toString())) {
			activity.showClearConfirmDialog();
		} else {
			Toast.makeText(activity.context, 2131429035, Toast.LENGTH_SHORT).show();
		}
	}
}

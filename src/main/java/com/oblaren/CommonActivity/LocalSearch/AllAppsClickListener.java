/*
 * Handles the popup's all-apps button: it starts AllAppsActivity from the popup's activity, then
 * closes the window directly, bypassing dismissPopup and its click count.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.content.Intent;
import android.view.View;

class AllAppsClickListener implements View.OnClickListener {

	final SearchBarPopup popup;

	AllAppsClickListener(SearchBarPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		
		Intent i = new Intent();
		i.setClass(popup.activity, AllAppsActivity.class);
		popup.activity.startActivity(i);
		popup.popupWindow.dismiss();
	}
}

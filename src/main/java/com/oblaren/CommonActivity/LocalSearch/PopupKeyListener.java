/*
 * Lets the back key close the popup: a BACK key-down dismisses it and consumes the event, while
 * the matching key-up and all other keys return false and pass on.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.view.KeyEvent;
import android.view.View;

class PopupKeyListener implements View.OnKeyListener {

	final SearchBarPopup popup;

	PopupKeyListener(SearchBarPopup popup) {
		this.popup = popup;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			popup.dismissPopup();
			result = true;
		}
		return result;
	}

}

/*
 * Consumes only the release of a non-repeated Enter key by returning true; every other key event,
 * including Enter's key-down, returns false and passes on.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.view.KeyEvent;
import android.view.View;

class EnterKeyListener implements View.OnKeyListener {
	final LocalSearchActivity activity;
	EnterKeyListener(LocalSearchActivity activity) { this.activity = activity; }

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_ENTER && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP;
	}
}

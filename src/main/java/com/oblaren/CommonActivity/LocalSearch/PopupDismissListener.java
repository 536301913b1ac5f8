/*
 * Routes a tap on the popup's background view to dismissPopup, which also counts toward reopening
 * the search.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.view.View;

class PopupDismissListener implements View.OnClickListener {

	final SearchBarPopup popup;

	PopupDismissListener(SearchBarPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.dismissPopup(); // 隐藏弹出窗口
	}
}

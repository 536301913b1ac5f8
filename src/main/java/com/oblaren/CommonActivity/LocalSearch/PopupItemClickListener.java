/*
 * Handles a choice in the popup's type grid: it closes the popup, hands the chosen item to the
 * hosting LocalSearchActivity, and keeps the string it returns as the popup's key.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.view.View;
import android.widget.AdapterView;

class PopupItemClickListener implements AdapterView.OnItemClickListener {

	final SearchBarPopup popup;

	PopupItemClickListener(SearchBarPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

		// Dismissal runs before mKey is updated, so a search opened by dismissPopup here carries
		// the previously stored key.
		popup.dismissPopup(); // 隐藏弹出窗口

		String flag = null;
		SearchResultItem item = (SearchResultItem) popup.items.get(pos);

		// The cast requires the popup to be hosted by a LocalSearchActivity.
		LocalSearchActivity lSearchActivity = (LocalSearchActivity) popup.activity;

 		flag = lSearchActivity.onSuggestionChosen(item);

		popup.mKey = flag;
	}
}

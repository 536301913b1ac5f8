/*
 * Turns each edit of the search field into search work. The text is copied into activity.content.
 * When it is empty or differs from lastQuery, the running search is stopped, handlerState is
 * reset, and either the results are cleared or a new search starts.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
	final LocalSearchActivity activity;
	SearchTextWatcher(LocalSearchActivity activity) { this.activity = activity; }

	@Override
	public void afterTextChanged(Editable arg0) {
		boolean needAnimation = activity.content == null || activity.content.length() == 0;

		activity.content = activity.inputEdit.getText().toString();
		activity.clearButton.setVisibility(View.VISIBLE);

		int len = activity.content.length();

		// Unchanged non-empty text does nothing beyond showing the clear button.
		if (len == 0 || !activity.lastQuery.equals(activity.content)) {
			activity.stopSearchManager();
			activity.handlerState = 0;

			if (needAnimation) { // 在无输入到有输入的时候采用动画方式
				activity.resultList.startLayoutAnimation();
			}
			if (len == 0) {
				activity.lastQuery = "";
				activity.clearButton.setVisibility(View.GONE);
				activity.resultAdapter.clearResults();
				activity.applyAlpha(255);
				activity.refreshSuggestionsVisibility();
			} else {
				activity.lastQuery = activity.content;
				activity.attachResultAdapter();
				activity.performSearch();

				if (activity.alphaEnabled) {
					Message msg = activity.uiHandler.obtainMessage();
					msg.arg1 = activity.computeAlphaForText(activity.content);
					msg.what = 0x00ee0001;
					msg.sendToTarget();
				}
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// Records the cursor before the edit is applied.
		activity.cursorPosition = activity.inputEdit.getSelectionStart();
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
}

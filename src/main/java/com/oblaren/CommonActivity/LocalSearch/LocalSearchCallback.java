package com.oblaren.CommonActivity.LocalSearch;

import com.oblaren.wgim.impl.majin.keyboard.ModeListener;

class LocalSearchCallback implements ModeListener {
	final LocalSearchActivity activity;

	LocalSearchCallback(LocalSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDispose() {
		activity.refreshSuggestionsVisibility();
	}

	@Override
	public void onShow() {
		// Registers the views the IME session lays out and tracks while shown. onHide undoes all
		// of this with clearViews.
		activity.imeSession.addViewFirst(activity.scrollArrowLayout, false, false);
		activity.imeSession.addView(activity.clearButton, false, false);
		activity.imeSession.addView(activity.searchButton, false, false);
		activity.imeSession.addView(activity.searchBarLayout, false, false);
		activity.imeSession.addView(activity.resultList, true, true);
		activity.imeSession.addView(activity.inputEdit, false, false);

		// The setEntryFlags flags follow mode: both true in mode 0, both false otherwise.
		// resultList is the only touch view added with true flags.
		if (activity.mode == 0) {
			activity.imeSession.setEntryFlags(activity.inputEdit, true, true);
		} else {
			activity.imeSession.setEntryFlags(activity.inputEdit, false, false);
		}

		activity.refreshSuggestionsVisibility();
	}

	@Override
	public void onHide() {
		activity.imeSession.clearViews();
		activity.refreshSuggestionsVisibility();
	}

}

/*
 * Drives the empty-state display of a TollThemeActivity. Message 0 shows only the grid, 1 shows
 * only emptyText and 2 shows only emptyView, hiding the other two each time. Any other what value
 * leaves all three views as they are.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Switches which of the activity's views is visible by message type.
 */
class TollThemeHandler extends Handler {

	final TollThemeActivity activity;

	TollThemeHandler(TollThemeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.gridView.setVisibility(View.VISIBLE);
			activity.emptyText.setVisibility(View.GONE);
			activity.emptyView.setVisibility(View.GONE);
			break;

		case 1:
			activity.gridView.setVisibility(View.GONE);
			activity.emptyText.setVisibility(View.VISIBLE);
			activity.emptyView.setVisibility(View.GONE);
			break;

		case 2:
			activity.gridView.setVisibility(View.GONE);
			activity.emptyText.setVisibility(View.GONE);
			activity.emptyView.setVisibility(View.VISIBLE);
			break;
		}
	}

}

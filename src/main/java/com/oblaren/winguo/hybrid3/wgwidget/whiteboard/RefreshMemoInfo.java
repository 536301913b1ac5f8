package com.oblaren.winguo.hybrid3.wgwidget.whiteboard;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the first two memos marked for the desktop on ChinaView's two memo lines.
 */
class RefreshMemoInfo implements Runnable {
	final ChinaView view;

	RefreshMemoInfo(ChinaView view) {
		this.view = view;
	}

	public void run() {
		view.mMemoInfo1.setText("");
		view.mMemoInfo2.setText("");
		final List all = view.owner.mInfoManager.getMemoInfoManager().requestUpdate();
		final ArrayList shown = new ArrayList();
		for (Object o : all) {
			if (((MemoInfo) o).mIsShowDesktop) {
				shown.add(o);
			}
		}
		view.mMemoInfoIsEmpty = shown.isEmpty();
		if (!shown.isEmpty()) {
			view.mEncloserLayout.setVisibility(View.GONE);
			view.mMemoInfo1.setText(((MemoInfo) shown.get(0)).value);
		}
		if (shown.size() > 1) {
			view.mMemoInfo2.setText(((MemoInfo) shown.get(1)).value);
		}
	}
}

/*
 * On the main thread, builds the search side view from the host's search config, screen settings
 * and search engine, and passes it to the workspace listener's onViewAdded; a null view is
 * skipped.
 */
package com.oblaren.winguo.hybrid3;

import android.view.View;

import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

class AddSideViewRunnable extends MainThreadRunnable {
	final LayoutLoadTask owner;

	AddSideViewRunnable(LayoutLoadTask owner) {
		this.owner = owner;
	}

	@Override
	public final void runInMainThread() {
		View sideView = owner.host.searchConfig.createView(
				owner.host.mContext,
				owner.host.mResMgr,
				owner.host.screenSettings,
				owner.host.searchEngine
		);
		if (sideView != null) {
			owner.host.workspaceListener.onViewAdded(sideView);
		}
	}
}

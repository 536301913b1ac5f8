package com.oblaren.winguo.hybrid3;

import android.view.View;

import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

/**
 * Runs on the main thread. Posted only when appLibrary and appPanel are set; a null view is not
 * added.
 */
class AddMainViewRunnable extends MainThreadRunnable {
	final LayoutLoadTask owner;

	AddMainViewRunnable(LayoutLoadTask owner) {
		this.owner = owner;
	}

	@Override
	public final void runInMainThread() {
		View mainView = owner.host.appPanel.createView(
				owner.host.mContext,
				owner.host.mResMgr,
				owner.host.mScrEnv,
				owner.host.mIconHelper,
				owner.host.screenSettings,
				owner.host.appLibrary
		);
		if (mainView != null) {
			owner.host.workspaceListener.onMainViewAdded(mainView);
		}
	}
}

/*
 * Dialog button handler: on any button it has the Sliding notify a screen edit for the workspace
 * at the given screen's index.
 */
package com.oblaren.winguo.hybrid3;

import android.content.DialogInterface;

class MoveConfirmListener implements DialogInterface.OnClickListener {
	final Sliding mSliding;
	final Workspace mWorkspace;
	final LRSliding mScreen;

	MoveConfirmListener(Sliding sliding, Workspace workspace, LRSliding screen) {
		mSliding = sliding;
		mWorkspace = workspace;
		mScreen = screen;
	}

	public void onClick(DialogInterface dialog, int which) {
		mSliding.notifyScreenEdit(mWorkspace, mScreen.getIdx());
	}
}

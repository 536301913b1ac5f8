/*
 * Handles the home key, signalled by the close-system-dialogs broadcast with reason homekey,
 * undoing one layer of launcher state per press.
 */
package com.oblaren.winguo.hybrid3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 处理Home键
 */
class HomeKeyReceiver extends BroadcastReceiver {

	final Launcher4 launcher;

	HomeKeyReceiver(Launcher4 launcher){
		this.launcher = launcher;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
			// The reason extra may be absent; the recentapps reason is accepted but does nothing.
			String reason = intent.getStringExtra("reason");
			if (reason != null) {
				if (reason.equals("homekey")) {
					// States are checked innermost first: search, edit mode, open folder; only
					// otherwise does the workspace snap home, unless the menu is locked.
					if (launcher.localSearch != null && launcher.localSearch.isShown()) {
						launcher.localSearch.hide();
					} else if (launcher.workspace.isEditMode()) {
						launcher.workspace.beginRestore();
						launcher.workspace.dismissPopups();
					} else if (launcher.workspace.isFolderOpened()) {
						launcher.workspace.closeFolder();
					} else {
						if (launcher.isMenuLocked == false && launcher.workspace.isAwayFromHomeScreen()) {
							launcher.workspace.snapToHomeScreen();
						}
						launcher.workspace.dismissPopups();
					}
				} else if (reason.equals("recentapps")) {
				}
			}
		}
	}
}
